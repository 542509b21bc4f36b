/*
 * Stand-in for the Hyphenate (Easemob) IM SDK, which can't be had here: one conversation, keyed by
 * the peer's username (an app uid). All of its messages are held oldest to newest; like the SDK's
 * memory cache, getAllMessages shows only the latest ones until loadMoreMsgFromDB pages older ones
 * in.
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    public enum EMConversationType { Chat }

    private static final int INITIAL_LOAD = 20;

    private final String conversationId;
    private final List<EMMessage> messages = new ArrayList<>();
    /** Index of the first message getAllMessages shows. */
    private int loadedFrom;

    EMConversation(String conversationId) {
        this.conversationId = conversationId;
    }

    public String conversationId() {
        return conversationId;
    }

    public synchronized int getUnreadMsgCount() {
        int count = 0;
        for (EMMessage message : messages) {
            if (message.direct() == EMMessage.Direct.RECEIVE && message.isUnread()) {
                count++;
            }
        }
        return count;
    }

    public void markAllMessagesAsRead() {
        long lastRead = 0;
        synchronized (this) {
            for (EMMessage message : messages) {
                message.setUnread(false);
                lastRead = Math.max(lastRead, message.getMsgTime());
            }
        }
        EMClient.getInstance().chatManager().onConversationRead(conversationId, lastRead);
    }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<>(messages.subList(loadedFrom, messages.size()));
    }

    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public synchronized int getAllMsgCount() {
        return messages.size();
    }

    /** Returns up to count messages older than startMsgId, oldest first, and keeps them loaded. */
    public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int count) {
        int end = -1;
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMsgId().equals(startMsgId)) {
                end = i;
                break;
            }
        }
        if (end < 0) {
            return new ArrayList<>();
        }
        int start = Math.max(0, end - count);
        loadedFrom = Math.min(loadedFrom, start);
        return new ArrayList<>(messages.subList(start, end));
    }

    public void clearAllMessages() {
        synchronized (this) {
            messages.clear();
            loadedFrom = 0;
        }
        EMClient.getInstance().chatManager().onConversationCleared(conversationId);
    }

    public void removeMessage(String msgId) {
        synchronized (this) {
            for (int i = 0; i < messages.size(); i++) {
                if (messages.get(i).getMsgId().equals(msgId)) {
                    messages.remove(i);
                    if (loadedFrom > i) {
                        loadedFrom--;
                    }
                    break;
                }
            }
        }
        EMClient.getInstance().chatManager().onMessageRemoved(msgId);
    }

    synchronized EMMessage findMessage(String msgId) {
        for (EMMessage message : messages) {
            if (message.getMsgId().equals(msgId)) {
                return message;
            }
        }
        return null;
    }

    /** Adds a message in time order (a new one goes last); false if its id is already here. */
    synchronized boolean insertMessage(EMMessage message) {
        if (findMessage(message.getMsgId()) != null) {
            return false;
        }
        int index = messages.size();
        while (index > 0 && messages.get(index - 1).getMsgTime() > message.getMsgTime()) {
            index--;
        }
        messages.add(index, message);
        if (index < loadedFrom) {
            loadedFrom++;
        }
        return true;
    }

    /** After a history rebuild only the latest messages count as loaded. */
    synchronized void resetLoaded() {
        loadedFrom = Math.max(0, messages.size() - INITIAL_LOAD);
    }
}
