/*
 * Stand-in for the Hyphenate (Easemob) IM SDK, which can't be had here: only the members the app
 * calls. Called on the SDK's poll thread for incoming messages and read acks.
 */
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface EMMessageListener {
    void onMessageReceived(List<EMMessage> messages);

    void onCmdMessageReceived(List<EMMessage> messages);

    void onMessageRead(List<EMMessage> messages);

    void onMessageDelivered(List<EMMessage> messages);

    void onMessageRecalled(List<EMMessage> messages);

    void onMessageChanged(EMMessage message, Object change);

    default void onGroupMessageRead(List<?> groupReadAcks) {
    }

    default void onReadAckForGroupMessageUpdated() {
    }
}
