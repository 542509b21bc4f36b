/*
 * Callbacks an account screen implements to receive token results, a location upload result and
 * account failures; every hook passes a response object, and BaseView's common hooks are
 * inherited.
 */
package com.talribex.swingers.view.callback;

import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.TokenResponse;

public interface AccountView extends BaseView {
    void onAccountTokenLoaded(TokenResponse response);

    void onLocationUploaded(HttpResponse response);

    void onAccountUpdateFailed(HttpResponse response);

    void onAccountError(HttpResponse response);

    void onAccountTokenRefreshed(TokenResponse response);
}
