package com.talribex.swingers.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * The data of the update check: the newest version and where to get it.
 */
public class UpdateResponse extends HttpResponse {
    @SerializedName("version_code")
    private int versionCode;
    @SerializedName("version_name")
    private String versionName;
    private String content;
    private String url;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
