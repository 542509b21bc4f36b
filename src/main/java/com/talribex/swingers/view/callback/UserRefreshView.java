/*
 * Delivers a refreshed List of User items, with no page number.
 */
package com.talribex.swingers.view.callback;

import com.talribex.swingers.model.entity.User;

import java.util.List;

public interface UserRefreshView extends BaseView {
    void onUsersRefreshed(List<User> values);
}
