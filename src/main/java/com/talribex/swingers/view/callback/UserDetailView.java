package com.talribex.swingers.view.callback;

import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.model.response.HttpResponse;

/**
 * Paged user loading comes through UsersListView; a deleted friend comes with its User.
 */
public interface UserDetailView extends UsersListView {
    void onFriendDeleted(HttpResponse httpResponse, User user);

    void onFriendDeleteFailed(HttpResponse httpResponse);
}
