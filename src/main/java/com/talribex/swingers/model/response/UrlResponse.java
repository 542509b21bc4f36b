package com.talribex.swingers.model.response;

/**
 * The data of Photo/get_photo_url.
 */
public class UrlResponse extends HttpResponse {
    private String url;

    public String getUrl() {
        return url;
    }
}
