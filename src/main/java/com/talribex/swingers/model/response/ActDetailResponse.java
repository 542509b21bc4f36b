/*
 * Extends the response envelope with the single Act read from its data.
 */
package com.talribex.swingers.model.response;

import com.talribex.swingers.model.entity.Act;

/**
 * The data of Activity/details.
 */
public class ActDetailResponse extends HttpResponse {
    private Act act;

    public Act getAct() {
        return act;
    }
}
