package com.talribex.swingers.model.response;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.talribex.swingers.model.entity.User;

/**
 * The data of register, login and token login: the user, the APP-TOKEN for later requests and
 * the server's settings for the Me tab.
 */
public class LoginResponse extends HttpResponse {
    private User user;
    private String token;
    @SerializedName("me_config")
    private JsonObject meConfig;

    public User getUser() {
        return user;
    }

    public String getToken() {
        return token;
    }

    public JsonObject getMeConfig() {
        return meConfig;
    }
}
