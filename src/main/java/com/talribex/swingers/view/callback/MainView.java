package com.talribex.swingers.view.callback;

import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.UserResponse;

/**
 * Combines BaseAuthView, UserView and LikeView, so implementers also handle user-load and like
 * results.
 */
public interface MainView extends BaseAuthView, UserView, LikeView {
    /**
     * Self loading, refreshing, saving and deleting each report through their own hook.
     */
    void onSelfLoaded(UserResponse value);

    void onSelfUnavailable();

    void onSessionReset();

    void onSelfRefreshed(UserResponse response);

    void onSelfError(HttpResponse httpResponse);

    void onSelfSaved(User user);

    void onLogoutDone();

    void onSelfUpdateFailed(HttpResponse response);

    void onSelfLoadFailed(HttpResponse error);

    void onSelfDeleteFailed(HttpResponse error);
}
