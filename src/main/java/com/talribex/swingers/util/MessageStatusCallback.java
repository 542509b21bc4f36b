package com.talribex.swingers.util;

import com.hyphenate.EMCallBack;
import com.talribex.swingers.SwingersApplication;

/**
 * Status of a message sent from outside a chat screen: the conversation list is told to refresh
 * once it is sent or has failed.
 */
public class MessageStatusCallback implements EMCallBack {

    private static final String ACTION_CONVERSATION_CHANGED = "com.talribex.swingers.action_conversation_changed";

    @Override
    public void onSuccess() {
        BroadcastUtils.send(SwingersApplication.getInstance(), ACTION_CONVERSATION_CHANGED);
    }

    @Override
    public void onError(int code, String error) {
        Logger.warn("MessageStatusCallback", "send failed " + code + ": " + error);
        BroadcastUtils.send(SwingersApplication.getInstance(), ACTION_CONVERSATION_CHANGED);
    }

    @Override
    public void onProgress(int progress, String status) {
    }
}
