/*
 * Paged list of User items on MultiStateView, each page with its requested number.
 */
package com.talribex.swingers.view.callback;

import com.talribex.swingers.model.entity.User;

import java.util.List;

public interface UserListView extends MultiStateView {
    void onUsersLoaded(List<User> values, int requestPage);
}
