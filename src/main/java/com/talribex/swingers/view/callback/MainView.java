/*
 * Main screen contract that joins three interfaces and adds greeting, reporting, unblocking, user
 * detail and logout hooks.
 */
package com.talribex.swingers.view.callback;

import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.UserResponse;

/**
 * BaseAuthView, UserView and LikeView all extend BaseView, so its methods arrive by several paths
 * but are implemented once.
 */
public interface MainView extends BaseAuthView, UserView, LikeView {
    /**
     * Greeting, reporting and unblocking the shown user each report through their own hooks.
     */
    void onGreetFailed(UserResponse value);

    /**
     * Separate from onUserUnavailable, which UserView also brings in.
     */
    void onSelfUnavailable();

    void onSessionReset();

    void onGreeted(UserResponse response);

    void onReported(HttpResponse httpResponse);

    void onUserDetailLoaded(User user);

    void onLogoutDone();

    void onUnblocked(HttpResponse response);

    void onUnblockFailed(HttpResponse error);

    void onReportFailed(HttpResponse error);
}
