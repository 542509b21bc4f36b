/*
 * Login and registration outcomes: a LoginResponse on success, an HttpResponse on login or
 * register failure, and an UpdateResponse through onUpdateReceived.
 */
package com.talribex.swingers.view.callback;

import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.LoginResponse;
import com.talribex.swingers.model.response.UpdateResponse;

public interface LoginView extends BaseView {
    void onLoginSuccess(LoginResponse response);

    void onUpdateReceived(UpdateResponse response);

    void onLoginFailed(HttpResponse response);

    void onRegisterFailed(HttpResponse response);
}
