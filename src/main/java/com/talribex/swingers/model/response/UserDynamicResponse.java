package com.talribex.swingers.model.response;

import com.talribex.swingers.model.entity.Dynamic;
import com.talribex.swingers.model.entity.User;
import java.util.List;

/**
 * The data of Dynamic/person: a page of one user's dynamics, the next cursor and the user.
 */
public class UserDynamicResponse extends HttpResponse {
    private List<Dynamic> list;
    private String cursor;
    private User user;

    public List<Dynamic> getList() {
        return list;
    }

    public String getCursor() {
        return cursor;
    }

    public User getUser() {
        return user;
    }
}
