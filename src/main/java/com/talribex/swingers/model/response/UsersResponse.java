package com.talribex.swingers.model.response;

import com.talribex.swingers.model.entity.User;
import java.util.List;

/**
 * The data carrying a list of users.
 */
public class UsersResponse extends HttpResponse {
    private List<User> users;

    public List<User> getUsers() {
        return users;
    }
}
