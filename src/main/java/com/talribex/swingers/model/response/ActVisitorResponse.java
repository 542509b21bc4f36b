package com.talribex.swingers.model.response;

import com.talribex.swingers.model.entity.User;
import java.util.List;

/**
 * The data of Activity/visitors: a page of visitors and the next cursor.
 */
public class ActVisitorResponse extends HttpResponse {
    private List<User> visitors;
    private String cursor;

    public List<User> getVisitors() {
        return visitors;
    }

    public String getCursor() {
        return cursor;
    }
}
