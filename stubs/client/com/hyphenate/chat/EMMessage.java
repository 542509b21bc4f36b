/*
 * Stand-in for the Hyphenate (Easemob) IM SDK, which can't be had here: a one-to-one message with
 * one body and string/long attributes that travel with it through the relay.
 */
package com.hyphenate.chat;

import android.net.Uri;

import com.hyphenate.EMCallBack;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

public class EMMessage {
    public enum Type { TXT, IMAGE, VOICE, CMD }

    public enum Status { CREATE, INPROGRESS, SUCCESS, FAIL }

    public enum Direct { SEND, RECEIVE }

    public enum ChatType { Chat }

    private static final Random random = new Random();

    private final Type type;
    private String msgId;
    private String from;
    private String to;
    private EMMessageBody body;
    private long msgTime;
    private volatile Status status = Status.CREATE;
    private Direct direct;
    private ChatType chatType = ChatType.Chat;
    private boolean unread;
    private volatile boolean acked;
    private boolean listened;
    private final Map<String, Object> attributes = new LinkedHashMap<>();
    private volatile EMCallBack callback;

    EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
        this.msgTime = System.currentTimeMillis();
        this.msgId = msgTime + String.format("%03d", random.nextInt(1000));
    }

    public static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.SEND);
        message.from = EMClient.getInstance().getCurrentUser();
        return message;
    }

    public static EMMessage createReceiveMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.RECEIVE);
        message.to = EMClient.getInstance().getCurrentUser();
        message.unread = true;
        return message;
    }

    public static EMMessage createTxtSendMessage(String text, String to) {
        EMMessage message = createSendMessage(Type.TXT);
        message.to = to;
        message.body = new EMTextMessageBody(text);
        return message;
    }

    public static EMMessage createVoiceSendMessage(Uri voiceUri, int seconds, String to) {
        EMMessage message = createSendMessage(Type.VOICE);
        message.to = to;
        message.body = new EMVoiceMessageBody(voiceUri, null, seconds);
        return message;
    }

    /**
     * sendOriginal is ignored in this stub, which keeps only the given URI, unlike the SDK, where
     * the flag chooses between sending the picture as it is and letting the SDK compress it first.
     */
    public static EMMessage createImageSendMessage(Uri imageUri, boolean sendOriginal, String to) {
        EMMessage message = createSendMessage(Type.IMAGE);
        message.to = to;
        message.body = new EMImageMessageBody(imageUri, null);
        return message;
    }

    public String getMsgId() {
        return msgId;
    }

    void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public Type getType() {
        return type;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public void addBody(EMMessageBody body) {
        this.body = body;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public Status status() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public Direct direct() {
        return direct;
    }

    public void setDirection(Direct direct) {
        this.direct = direct;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        this.callback = callback;
    }

    EMCallBack getMessageStatusCallback() {
        return callback;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public boolean isAcked() {
        return acked;
    }

    void setAcked(boolean acked) {
        this.acked = acked;
    }

    public boolean isListened() {
        return listened;
    }

    public void setListened(boolean listened) {
        this.listened = listened;
    }

    public synchronized void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public synchronized void setAttribute(String key, long value) {
        attributes.put(key, value);
    }

    public synchronized String getStringAttribute(String key, String defaultValue) {
        Object value = attributes.get(key);
        return value != null ? String.valueOf(value) : defaultValue;
    }

    public synchronized long getLongAttribute(String key, long defaultValue) {
        Object value = attributes.get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                return Long.parseLong((String) value);
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    synchronized Map<String, Object> getAttributes() {
        return new LinkedHashMap<>(attributes);
    }

    /** Messages are the same when their ids are. */
    @Override
    public boolean equals(Object o) {
        return o instanceof EMMessage && msgId.equals(((EMMessage) o).msgId);
    }

    @Override
    public int hashCode() {
        return msgId.hashCode();
    }
}
