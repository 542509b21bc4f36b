package com.talribex.swingers.view.callback;

/**
 * Adds fallback message, expiry, empty-state, message and retry hooks; BadgeView builds on it.
 */
public interface BaseAuthView extends BaseView {
    String getFallbackMessage();

    void onSessionExpired();

    void onEmptyState();

    void showMessage(String message);

    void onRetry();
}
