/*
 * Adds one User profile to the response envelope; getUser returns that object as set, without
 * copying it.
 */
package com.talribex.swingers.model.response;

import com.talribex.swingers.model.entity.User;

/**
 * The data of User/user_details_v4.
 */
public class UserDetailResponse extends HttpResponse {
    private User user;

    public User getUser() {
        return user;
    }
}
