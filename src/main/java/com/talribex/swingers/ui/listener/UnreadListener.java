package com.talribex.swingers.ui.listener;

/**
 * Receives the unread badges shown on the home tabs.
 */
public interface UnreadListener {
    void setConversationUnreadCount(int count);

    void setNoticeUnreadCount(int count);

    void hideMineTip();
}
