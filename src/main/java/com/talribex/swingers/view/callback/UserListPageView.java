/*
 * Paged user list on BaseAuthView rather than MultiStateView, so it has no paging controls; it
 * also delivers a count and errors.
 */
package com.talribex.swingers.view.callback;

import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.model.response.HttpResponse;

import java.util.List;

public interface UserListPageView extends BaseAuthView {
    void onUserListLoaded(List<User> value, int requestPage);

    void onUsersCountLoaded(int value);

    void onUsersError(HttpResponse httpResponse);
}
