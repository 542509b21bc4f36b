package com.talribex.swingers.view.callback;

import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.model.response.HttpResponse;

/**
 * Paged user loading comes through UsersListView; action failures include the affected User.
 */
public interface UserDetailView extends UsersListView {
    void onUserActionFailed(HttpResponse httpResponse, User user);

    void onUserDetailError(HttpResponse httpResponse);
}
