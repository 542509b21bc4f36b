/*
 * Photo album callbacks on BadgeView: loaded pages, upload and avatar tokens, and the outcomes of
 * setting, deleting, uploading and updating photos.
 */
package com.talribex.swingers.view.callback;

import com.talribex.swingers.model.entity.Photo;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.TokenResponse;

public interface PhotoView extends BadgeView {
    void onPhotoLoadFailed(HttpResponse response);

    /**
     * Photos arrive as an array with the requested page; an empty result has its own hook,
     * onPhotosEmpty.
     */
    void onPhotosLoaded(Photo[] value, int requestPage);

    void onPhotosEmpty();

    void onAvatarTokenLoaded(TokenResponse value);

    void onPhotoSetFailed(HttpResponse error);

    void onPhotoDeleteFailed(HttpResponse error);

    void onPhotoUploadFailed(HttpResponse error);

    /**
     * Avatar and upload tokens both arrive as TokenResponse; the upload token's failure hook also
     * takes a TokenResponse, unlike the other failure hooks.
     */
    void onUploadTokenLoaded(TokenResponse value);

    /**
     * Null when the request failed in transport.
     */
    void onUploadTokenFailed(TokenResponse response);

    void onPhotoDeleted(HttpResponse response);

    void onPhotoUpdated(HttpResponse response);
}
