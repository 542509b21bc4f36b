/*
 * Delivers a loaded User, or signals that the user is unavailable.
 */
package com.talribex.swingers.view.callback;

import com.talribex.swingers.model.entity.User;

public interface UserView extends BaseView {
    void onUserLoaded(User value);

    void onUserUnavailable();
}
