package com.talribex.swingers.ui.listener;

/**
 * Implemented by an activity hosting a chat fragment that wants to follow its visibility.
 */
public interface ChatActivityListener {
    void onVisibilityChanged(boolean hidden);
}
