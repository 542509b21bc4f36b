package com.talribex.swingers.model.response;

import com.talribex.swingers.model.entity.User;
import java.util.List;

/**
 * The data of User/users_db: a page of users and the page count.
 */
public class SameCityUserResponse extends HttpResponse {
    private List<User> users;
    private int total_page;

    public List<User> getUsers() {
        return users;
    }

    public int getTotalPage() {
        return total_page;
    }
}
