/*
 * Share callbacks for posting, for share, cancel and close failures, and onStatusLoaded, each
 * taking an HttpResponse.
 */
package com.talribex.swingers.view.callback;

import com.talribex.swingers.model.response.HttpResponse;

public interface ShareView extends BaseView {
    void onSharePosted(HttpResponse response);

    void onShareFailed(HttpResponse response);

    void onCancelFailed(HttpResponse error);

    void onCloseFailed(HttpResponse response);

    /**
     * The partner was unbound.
     */
    void onStatusLoaded(HttpResponse response);
}
