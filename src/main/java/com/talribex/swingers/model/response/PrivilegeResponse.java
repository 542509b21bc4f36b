/*
 * Adds a list of Privilege entries to the response envelope, which getPrivileges returns exactly
 * as set.
 */
package com.talribex.swingers.model.response;

import com.talribex.swingers.model.entity.Privilege;
import java.util.List;

/**
 * The data of the privilege lists.
 */
public class PrivilegeResponse extends HttpResponse {
    private List<Privilege> privileges;

    public List<Privilege> getPrivileges() {
        return privileges;
    }
}
