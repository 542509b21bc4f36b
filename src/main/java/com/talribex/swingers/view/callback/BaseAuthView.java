package com.talribex.swingers.view.callback;

/**
 * Adds session token, expiry, empty-state, message and retry hooks; BadgeView builds on it.
 */
public interface BaseAuthView extends BaseView {
    String getSessionToken();

    void onSessionExpired();

    void onEmptyState();

    void showMessage(String message);

    void onRetry();
}
