package com.talribex.swingers.model.response;

/**
 * The data of the ssl_cer request: where to download the certificate.
 */
public class AppCertResponse extends HttpResponse {
    private String url;

    public String getUrl() {
        return url;
    }
}
