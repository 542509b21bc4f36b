/*
 * Callbacks for token refresh, binding, unbinding and setting a password; BaseAuthView adds the
 * fallback message, expiry, empty-state and retry hooks.
 */
package com.talribex.swingers.view.callback;

import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.TokenResponse;

public interface AuthView extends BaseAuthView {
    void onTokenRefreshed(TokenResponse response);

    void onBindFailed(HttpResponse httpResponse);

    void onUnbindFailed(HttpResponse response);

    /**
     * A successful bind delivers the bound User, while the failure hooks get the HttpResponse.
     */
    void onUserBound(User user);

    void onSetPasswordFailed(HttpResponse response);
}
