package com.talribex.swingers.model.entity;

import com.hyphenate.chat.EMConversation;

/**
 * One row of the conversation list: the peer, the IM conversation and its unread count.
 */
public class UserConversation {
    private final User user;
    private final EMConversation conversation;
    private final int unreadCount;

    public UserConversation(User user, EMConversation conversation, int unreadCount) {
        this.user = user;
        this.conversation = conversation;
        this.unreadCount = unreadCount;
    }

    public User getUser() {
        return user;
    }

    public EMConversation getConversation() {
        return conversation;
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}
