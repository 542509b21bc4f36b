/*
 * Token callbacks on BaseAuthView: a loaded TokenResponse, token, refresh and auth error hooks
 * taking HttpResponse, and showAct, also declared in ActView.
 */
package com.talribex.swingers.view.callback;

import com.talribex.swingers.model.entity.Act;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.TokenResponse;

public interface TokenView extends BaseAuthView {
    void onTokenLoaded(TokenResponse tokenResponse);

    void onTokenError(HttpResponse response);

    void onRefreshError(HttpResponse error);

    void showAct(Act act);

    void onAuthError(HttpResponse error);
}
