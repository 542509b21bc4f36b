/*
 * Success and failure hooks for sending a like; MainView extends this interface.
 */
package com.talribex.swingers.view.callback;

import com.talribex.swingers.model.response.HttpResponse;

public interface LikeView extends BaseView {
    void onLikeSent(HttpResponse response);

    void onLikeFailed(HttpResponse response);
}
