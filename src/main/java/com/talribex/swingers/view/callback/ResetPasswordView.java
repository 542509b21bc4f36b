/*
 * Success and error hooks for a send request, both receiving the HttpResponse.
 */
package com.talribex.swingers.view.callback;

import com.talribex.swingers.model.response.HttpResponse;

public interface ResetPasswordView extends BaseView {
    void onSendSuccess(HttpResponse response);

    void onSendError(HttpResponse response);
}
