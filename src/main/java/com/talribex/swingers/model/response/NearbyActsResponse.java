package com.talribex.swingers.model.response;

import com.talribex.swingers.model.entity.Act;
import java.util.List;

/**
 * The data of Activity/near: a page of acts and the next cursor.
 */
public class NearbyActsResponse extends HttpResponse {
    private List<Act> acts;
    private String cursor;

    public List<Act> getActs() {
        return acts;
    }

    public String getCursor() {
        return cursor;
    }
}
