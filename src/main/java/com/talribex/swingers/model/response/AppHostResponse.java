package com.talribex.swingers.model.response;

/**
 * The data of the host list: the API host to use.
 */
public class AppHostResponse extends HttpResponse {
    private String host;

    public String getHost() {
        return host;
    }
}
