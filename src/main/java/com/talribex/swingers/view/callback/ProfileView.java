package com.talribex.swingers.view.callback;

import com.talribex.swingers.model.response.HttpResponse;

/**
 * Failure hooks only; a successful bind or load has no callback here.
 */
public interface ProfileView extends BaseView {
    void onProfileBindFailed(HttpResponse httpResponse);

    void onProfileError(HttpResponse response);
}
