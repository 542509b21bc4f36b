/*
 * Adds three strings to the response envelope: my_invite_url, apply_seller_url and info. Each has
 * a plain getter that does no processing.
 */
package com.talribex.swingers.model.response;

/**
 * The data of Invite/info_v4.
 */
public class MyInviteResponse extends HttpResponse {
    private String my_invite_url;
    private String apply_seller_url;
    private String info;

    public String getMy_invite_url() {
        return my_invite_url;
    }

    public String getApply_seller_url() {
        return apply_seller_url;
    }

    public String getInfo() {
        return info;
    }
}
