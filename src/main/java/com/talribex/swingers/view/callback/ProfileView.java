package com.talribex.swingers.view.callback;

import com.talribex.swingers.model.response.HttpResponse;

/**
 * onGreetFailed gets a refused greeting; onProfileError gets the accepted one.
 */
public interface ProfileView extends BaseView {
    void onGreetFailed(HttpResponse httpResponse);

    void onProfileError(HttpResponse response);
}
