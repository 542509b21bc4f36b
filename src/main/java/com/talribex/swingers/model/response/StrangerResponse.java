package com.talribex.swingers.model.response;

import com.talribex.swingers.model.entity.StrangeUser;
import java.io.Serializable;
import java.util.List;

/**
 * The data of CPUser/select_users; kept across launches, hence Serializable.
 */
public class StrangerResponse extends HttpResponse implements Serializable {
    private List<StrangeUser> users;

    public List<StrangeUser> getUsers() {
        return users;
    }
}
