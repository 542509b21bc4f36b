package com.talribex.swingers.view.callback;

import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.UrlResponse;
import com.talribex.swingers.model.response.UserPhotoDetailResponse;

/**
 * Each media action has its own failure hook; implementers handle each independently.
 */
public interface MediaView extends BaseAuthView {

    void onUrlLoaded(UrlResponse response);

    void onMediaDeleteFailed(HttpResponse error);

    void onMediaUploadFailed(HttpResponse error);

    void onMediaLikeFailed(HttpResponse error);

    void onMediaCommentFailed(HttpResponse error);

    void onMediaShareFailed(HttpResponse error);

    void onMediaReportFailed(HttpResponse error);

    /**
     * The thumbnail URL uses the same UrlResponse type as onUrlLoaded, through a separate hook.
     */
    void onThumbUrlLoaded(UrlResponse response);

    void onMediaUnlockFailed(HttpResponse error);

    void onPhotoDetailLoaded(UserPhotoDetailResponse value);
}
