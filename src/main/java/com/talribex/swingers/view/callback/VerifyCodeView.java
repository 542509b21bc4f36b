/*
 * Sending and resending a code both report the GetVerifyCodeResponse together with the phone
 * string.
 */
package com.talribex.swingers.view.callback;

import com.talribex.swingers.model.response.GetVerifyCodeResponse;

public interface VerifyCodeView extends BaseView {
    void onCodeSent(GetVerifyCodeResponse response, String phone);

    void onCodeResent(GetVerifyCodeResponse response, String phone);
}
