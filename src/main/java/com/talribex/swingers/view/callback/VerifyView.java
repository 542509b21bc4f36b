package com.talribex.swingers.view.callback;

import com.talribex.swingers.model.entity.VerifyDetail;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.TokenResponse;

/**
 * Code and verify steps each have their own failure hook; a submitted code goes to onSubmitted.
 */
public interface VerifyView extends BaseAuthView {
    void onTokenReceived(TokenResponse tokenResponse);

    void onDetailLoaded(VerifyDetail verify);

    void onCodeFailed(HttpResponse error);

    void onVerifyFailed(HttpResponse error);

    void onSubmitted(HttpResponse error);
}
