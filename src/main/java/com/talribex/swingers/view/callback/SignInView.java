/*
 * Sign-in outcome hooks: a LoginResponse on success, the HttpResponse on failure, shaped like
 * LoginView.
 */
package com.talribex.swingers.view.callback;

import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.LoginResponse;

public interface SignInView extends BaseView {
    void onSignInSuccess(LoginResponse response);

    void onSignInFailed(HttpResponse response);
}
