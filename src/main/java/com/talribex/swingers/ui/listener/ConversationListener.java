package com.talribex.swingers.ui.listener;

/**
 * Implemented by the conversation page; the home screen calls it when its tab is tapped twice.
 */
public interface ConversationListener {
    void onTabDoubleClick();
}
