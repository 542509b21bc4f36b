/*
 * Chat screen callbacks on PagedView, passing EMMessage and EMConversation objects from the
 * Hyphenate chat SDK.
 */
package com.talribex.swingers.view.callback;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface ChatView extends PagedView {
    void onMessagesLoaded(List<EMMessage> messages);

    /**
     * Unlike the on-hooks, getLastMessage and getConversation return values from the view to the
     * caller.
     */
    EMMessage getLastMessage();

    void scrollToBottom();

    void onHistoryCleared();

    void onConversationLoaded(EMConversation conversation);

    void onMessagesCleared();

    void onMoreMessagesLoaded(List<EMMessage> messages);

    EMConversation getConversation();
}
