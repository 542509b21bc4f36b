/*
 * Checked exception that carries an HttpResponse, returned by getResponse.
 */
package com.talribex.swingers.error;

import com.talribex.swingers.model.response.HttpResponse;

public class HttpException extends Exception {
    private HttpResponse response;

    public HttpResponse getResponse() {
        return response;
    }
}
