package com.talribex.swingers.model.response;

import com.talribex.swingers.model.entity.User;
import java.util.List;

/**
 * The data of NearUsers/near_users: a page of users and the next cursor.
 */
public class NearbyUserResponse extends HttpResponse {
    private List<User> users;
    private String cursor;

    public List<User> getUsers() {
        return users;
    }

    public String getCursor() {
        return cursor;
    }
}
