package com.talribex.swingers.model.response;

/**
 * The data of Voice/end: the id of the ended call.
 */
public class CallEndResponse extends HttpResponse {
    private String call_id;

    public String getCall_id() {
        return call_id;
    }
}
