package com.talribex.swingers.model.response;

/**
 * The data of Account/req_email_code; email_code, when given, is filled into the form.
 */
public class GetVerifyCodeResponse extends HttpResponse {
    private String email_code;

    public String getEmail_code() {
        return email_code;
    }
}
