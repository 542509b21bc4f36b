package com.talribex.swingers.model.response;

/**
 * The data of Me/private_setting. forbid_sex is a bit set of types that may not greet me
 * (1 couple, 2 single male, 4 single female).
 */
public class PrivacySettingResponse extends HttpResponse {
    private boolean hidden_near;
    private boolean forbid_free;
    private boolean hidden_home_dynamic;
    private boolean forbid_noverify;
    private int forbid_sex;

    public boolean isHidden_near() {
        return hidden_near;
    }

    public boolean isForbid_free() {
        return forbid_free;
    }

    public boolean isHidden_home_dynamic() {
        return hidden_home_dynamic;
    }

    public boolean isForbid_noverify() {
        return forbid_noverify;
    }

    public int getForbid_sex() {
        return forbid_sex;
    }
}
