package com.talribex.swingers.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * The data of Easemob/regist: the user's IM account (the uid) and its password.
 */
public class EaseMobRegistResponse extends HttpResponse {
    @SerializedName("easemob_account")
    private String easemobAccount;
    @SerializedName("easemob_pwd")
    private String easemobPwd;

    public String getEasemobAccount() {
        return easemobAccount;
    }

    public String getEasemobPwd() {
        return easemobPwd;
    }
}
