/*
 * Holds a single VerifyDetail parsed into the verify field, on top of the inherited HttpResponse
 * data.
 */
package com.talribex.swingers.model.response;

import com.talribex.swingers.model.entity.VerifyDetail;

/**
 * The data of AccountVerify/verify_info_v4.
 */
public class VerifyResponse extends HttpResponse {
    private VerifyDetail verify;

    public VerifyDetail getVerify() {
        return verify;
    }
}
