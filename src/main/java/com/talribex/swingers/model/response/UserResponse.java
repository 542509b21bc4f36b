package com.talribex.swingers.model.response;

import com.talribex.swingers.model.entity.User;

/**
 * The data carrying one user.
 */
public class UserResponse extends HttpResponse {
    private User user;

    public User getUser() {
        return user;
    }
}
