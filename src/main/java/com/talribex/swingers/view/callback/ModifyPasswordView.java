/*
 * Failure and success hooks for a password change, each receiving the HttpResponse.
 */
package com.talribex.swingers.view.callback;

import com.talribex.swingers.model.response.HttpResponse;

public interface ModifyPasswordView extends BaseView {
    void onModifyFailed(HttpResponse response);

    void onModifySucceeded(HttpResponse response);
}
