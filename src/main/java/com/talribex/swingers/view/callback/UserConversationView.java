/*
 * Conversation list callbacks: the loaded conversations, an unread count, and a separate hook for
 * an empty list.
 */
package com.talribex.swingers.view.callback;

import com.talribex.swingers.model.entity.UserConversation;

import java.util.List;

public interface UserConversationView extends BaseView {
    void onConversationsLoaded(List<UserConversation> conversations);

    void onUnreadCountLoaded(int unreadCount);

    void onConversationsEmpty();
}
