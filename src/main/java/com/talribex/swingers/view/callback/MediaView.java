package com.talribex.swingers.view.callback;

import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.UrlResponse;
import com.talribex.swingers.model.response.UserPhotoDetailResponse;

/**
 * Asking to see an album, reminding to upload, passing and refusing each have their own hooks.
 */
public interface MediaView extends BaseAuthView {

    void onUrlLoaded(UrlResponse response);

    void onRefuseFailed(HttpResponse error);

    void onUploadNoticeFailed(HttpResponse error);

    void onApplyFailed(HttpResponse error);

    void onUploadNoticed(HttpResponse error);

    void onApplyRefused(HttpResponse error);

    void onApplySeeSent(HttpResponse error);

    /**
     * The thumbnail URL uses the same UrlResponse type as onUrlLoaded, through a separate hook.
     */
    void onUrlRefused(UrlResponse response);

    void onApplyPassed(HttpResponse error);

    void onPhotoDetailLoaded(UserPhotoDetailResponse value);
}
