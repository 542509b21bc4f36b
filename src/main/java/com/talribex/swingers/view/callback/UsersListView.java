/*
 * Each page arrives as a whole UsersResponse with the requested page, not as a List.
 */
package com.talribex.swingers.view.callback;

import com.talribex.swingers.model.response.UsersResponse;

public interface UsersListView extends MultiStateView {
    void onUsersPageLoaded(UsersResponse response, int requestPage);
}
