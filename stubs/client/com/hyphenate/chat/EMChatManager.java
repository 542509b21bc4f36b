/*
 * Stand-in for the Hyphenate (Easemob) IM SDK, which can't be had here: conversations keyed by
 * peer username (an app uid), sending through /im/send (attachments through /im/upload), read acks
 * through /im/ack, and the incoming side of the session's poll. What the SDK keeps in its local
 * database and the relay can't tell (read, cleared, removed, acked, listened) is kept per user in
 * SharedPreferences "em_state".
 */
package com.hyphenate.chat;

import android.content.SharedPreferences;
import android.net.Uri;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.PathUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private final EMClient client;
    /** Callers synchronize on this map while iterating it. */
    private final Map<String, EMConversation> conversations = new HashMap<>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    /** Conversations are rebuilt from the relay at login and kept in memory: nothing to load. */
    public void loadAllConversations() {
    }

    public Map<String, EMConversation> getAllConversations() {
        return conversations;
    }

    public EMConversation getConversation(String id) {
        synchronized (conversations) {
            return conversations.get(id);
        }
    }

    public EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        synchronized (conversations) {
            EMConversation conversation = conversations.get(id);
            if (conversation == null && createIfNotExists) {
                conversation = new EMConversation(id);
                conversations.put(id, conversation);
            }
            return conversation;
        }
    }

    public boolean deleteConversation(String id, boolean deleteMessages) {
        EMConversation removed;
        synchronized (conversations) {
            removed = conversations.remove(id);
        }
        if (deleteMessages) {
            onConversationCleared(id);
        }
        return removed != null;
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /** Stores a message locally only (nothing is sent). */
    public void saveMessage(EMMessage message) {
        // The message is held in memory only, so the next history load that replaces what is held
        // (as each new session does) drops it; the SDK writes a saved message to its local
        // database.
        String peer = message.direct() == EMMessage.Direct.SEND ? message.getTo() : message.getFrom();
        getConversation(peer, EMConversation.EMConversationType.Chat, true).insertMessage(message);
    }

    /**
     * Appends the message to its conversation at once (INPROGRESS), then sends it on the client's
     * executor: SUCCESS or FAIL, reported to the message's status callback.
     */
    public void sendMessage(final EMMessage message) {
        if (message.getFrom() == null) {
            message.setFrom(client.getCurrentUser());
        }
        message.setStatus(EMMessage.Status.INPROGRESS);
        getConversation(message.getTo(), EMConversation.EMConversationType.Chat, true).insertMessage(message);
        client.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String token = client.requireToken();
                    Map<String, String> form = new LinkedHashMap<>();
                    form.put("token", token);
                    form.put("to", message.getTo());
                    form.put("msg_id", message.getMsgId());
                    form.put("type", message.getType().name().toLowerCase());
                    EMMessageBody body = message.getBody();
                    if (body instanceof EMTextMessageBody) {
                        form.put("text", ((EMTextMessageBody) body).getMessage());
                    }
                    if (body instanceof EMFileMessageBody) {
                        EMFileMessageBody fileBody = (EMFileMessageBody) body;
                        if (fileBody.getRemoteUrl() == null) {
                            fileBody.setRemoteUrl(client.relay().upload(token, localFile(message, fileBody)));
                        }
                        form.put("file_url", fileBody.getRemoteUrl());
                    }
                    if (body instanceof EMVoiceMessageBody) {
                        form.put("length", String.valueOf(((EMVoiceMessageBody) body).getLength()));
                    }
                    form.put("attrs", new JSONObject(message.getAttributes()).toString());
                    client.relay().post("im/send", form);
                    message.setStatus(EMMessage.Status.SUCCESS);
                    EMCallBack callback = message.getMessageStatusCallback();
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } catch (HyphenateException e) {
                    message.setStatus(EMMessage.Status.FAIL);
                    EMCallBack callback = message.getMessageStatusCallback();
                    if (callback != null) {
                        callback.onError(e.getErrorCode(), e.getMessage());
                    }
                }
            }
        });
    }

    /** Tells the sender that its message was read; the message here counts as acked. */
    public void ackMessageRead(String to, String msgId) throws HyphenateException {
        final String token = client.requireToken();
        EMConversation conversation = getConversation(to);
        EMMessage message = conversation != null ? conversation.findMessage(msgId) : null;
        if (message != null) {
            message.setAcked(true);
        }
        addToSet("acked", msgId);
        final Map<String, String> form = new LinkedHashMap<>();
        form.put("token", token);
        form.put("to", to);
        form.put("msg_id", msgId);
        client.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    client.relay().post("im/ack", form);
                } catch (HyphenateException e) {
                    client.log("ack: " + e.getMessage());
                }
            }
        });
    }

    public void setVoiceMessageListened(EMMessage message) {
        message.setListened(true);
        addToSet("listened", message.getMsgId());
    }

    /** Blocking: fetches the attachment into the user's folder; SUCCESS or FAIL, with the callback. */
    public void downloadAttachment(EMMessage message) {
        EMCallBack callback = message.getMessageStatusCallback();
        if (fetchAttachment(message)) {
            message.setStatus(EMMessage.Status.SUCCESS);
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            message.setStatus(EMMessage.Status.FAIL);
            if (callback != null) {
                callback.onError(com.hyphenate.EMError.FILE_NOT_FOUND, "download failed");
            }
        }
    }

    // ------------------------------------------------------------------ internals

    private File attachmentFile(EMMessage message, EMFileMessageBody body) {
        File dir = message.getType() == EMMessage.Type.VOICE
                ? PathUtil.getInstance().getVoicePath() : PathUtil.getInstance().getImagePath();
        String url = body.getRemoteUrl();
        String name = url != null ? url.substring(url.lastIndexOf('/') + 1) : "";
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        int dot = name.lastIndexOf('.');
        String ext = dot >= 0 ? name.substring(dot) : (message.getType() == EMMessage.Type.VOICE ? ".amr" : ".jpg");
        return new File(dir, message.getMsgId() + ext);
    }

    private boolean fetchAttachment(EMMessage message) {
        if (!(message.getBody() instanceof EMFileMessageBody)) {
            return false;
        }
        EMFileMessageBody body = (EMFileMessageBody) message.getBody();
        if (body.getRemoteUrl() == null) {
            return false;
        }
        File target = attachmentFile(message, body);
        try {
            if (!target.exists()) {
                client.relay().download(body.getRemoteUrl(), target);
            }
            body.setLocalUri(Uri.fromFile(target));
            return true;
        } catch (HyphenateException e) {
            client.log("download: " + e.getMessage());
            return false;
        }
    }

    /** The file to upload: a file: Uri as is, a content: Uri copied into the user's folder. */
    private File localFile(EMMessage message, EMFileMessageBody body) throws HyphenateException {
        Uri uri = body.getLocalUri();
        if (uri == null) {
            throw new HyphenateException(com.hyphenate.EMError.FILE_NOT_FOUND, "no attachment");
        }
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            if (!file.isFile()) {
                throw new HyphenateException(com.hyphenate.EMError.FILE_NOT_FOUND, "missing " + file);
            }
            return file;
        }
        File copy = attachmentFile(message, body);
        try {
            InputStream in = client.getContext().getContentResolver().openInputStream(uri);
            if (in == null) {
                throw new HyphenateException(com.hyphenate.EMError.FILE_NOT_FOUND, "can't open " + uri);
            }
            EMRelay.copy(in, new FileOutputStream(copy));
            return copy;
        } catch (java.io.IOException e) {
            throw new HyphenateException(com.hyphenate.EMError.FILE_NOT_FOUND, String.valueOf(e));
        }
    }

    private String key(String name) {
        return client.getCurrentUser() + "/" + name;
    }

    private Set<String> getSet(String name) {
        return client.state().getStringSet(key(name), new HashSet<String>());
    }

    private synchronized void addToSet(String name, String value) {
        Set<String> set = new HashSet<>(getSet(name));
        set.add(value);
        client.state().edit().putStringSet(key(name), set).apply();
    }

    void onConversationRead(String peer, long lastRead) {
        SharedPreferences state = client.state();
        if (lastRead > state.getLong(key("read/" + peer), 0)) {
            state.edit().putLong(key("read/" + peer), lastRead).apply();
        }
    }

    void onConversationCleared(String peer) {
        client.state().edit().putLong(key("cleared/" + peer), System.currentTimeMillis()).apply();
    }

    void onMessageRemoved(String msgId) {
        addToSet("removed", msgId);
    }

    void clear() {
        synchronized (conversations) {
            conversations.clear();
        }
    }

    private EMMessage parse(JSONObject event, String me) {
        String typeName = event.optString("type", "txt");
        EMMessage.Type type = "voice".equals(typeName) ? EMMessage.Type.VOICE
                : "image".equals(typeName) ? EMMessage.Type.IMAGE
                : "cmd".equals(typeName) ? EMMessage.Type.CMD : EMMessage.Type.TXT;
        boolean sent = me != null && me.equals(event.optString("from"));
        EMMessage message = new EMMessage(type, sent ? EMMessage.Direct.SEND : EMMessage.Direct.RECEIVE);
        message.setMsgId(event.optString("msg_id"));
        message.setFrom(event.optString("from"));
        message.setTo(event.optString("to"));
        message.setMsgTime(event.optLong("time", System.currentTimeMillis()));
        message.setStatus(EMMessage.Status.SUCCESS);
        String fileUrl = event.optString("file_url", null);
        if (type == EMMessage.Type.VOICE) {
            message.addBody(new EMVoiceMessageBody(null, fileUrl, event.optInt("length")));
        } else if (type == EMMessage.Type.IMAGE) {
            message.addBody(new EMImageMessageBody(null, fileUrl));
        } else {
            message.addBody(new EMTextMessageBody(event.optString("text", "")));
        }
        JSONObject attrs = event.optJSONObject("attrs");
        if (attrs == null && event.optString("attrs", null) != null) {
            try {
                attrs = new JSONObject(event.optString("attrs"));
            } catch (org.json.JSONException ignored) {
            }
        }
        if (attrs != null) {
            Iterator<String> keys = attrs.keys();
            while (keys.hasNext()) {
                String name = keys.next();
                Object value = attrs.opt(name);
                if (value instanceof Number) {
                    message.setAttribute(name, ((Number) value).longValue());
                } else if (value != null && value != JSONObject.NULL) {
                    message.setAttribute(name, String.valueOf(value));
                }
            }
        }
        return message;
    }

    /** Rebuilds conversations from the relay's history; returns the highest seq seen. */
    long loadHistory(JSONArray events, boolean replace) {
        String me = client.getCurrentUser();
        if (replace) {
            clear();
        }
        Set<String> removed = getSet("removed");
        Set<String> acked = getSet("acked");
        Set<String> listened = getSet("listened");
        SharedPreferences state = client.state();
        final List<EMMessage> toDownload = new ArrayList<>();
        long lastSeq = 0;
        for (int i = 0; i < events.length(); i++) {
            JSONObject event = events.optJSONObject(i);
            if (event == null) {
                continue;
            }
            lastSeq = Math.max(lastSeq, event.optLong("seq"));
            if (!"msg".equals(event.optString("kind", "msg")) || "cmd".equals(event.optString("type"))) {
                continue;
            }
            EMMessage message = parse(event, me);
            String peer = message.direct() == EMMessage.Direct.SEND ? message.getTo() : message.getFrom();
            if (removed.contains(message.getMsgId())
                    || message.getMsgTime() <= state.getLong(key("cleared/" + peer), 0)) {
                continue;
            }
            message.setUnread(message.direct() == EMMessage.Direct.RECEIVE
                    && message.getMsgTime() > state.getLong(key("read/" + peer), 0));
            message.setAcked(acked.contains(message.getMsgId()) || event.optBoolean("acked"));
            message.setListened(listened.contains(message.getMsgId()));
            if (message.getType() == EMMessage.Type.VOICE) {
                EMVoiceMessageBody body = (EMVoiceMessageBody) message.getBody();
                File file = attachmentFile(message, body);
                if (file.exists()) {
                    body.setLocalUri(Uri.fromFile(file));
                } else {
                    message.setStatus(EMMessage.Status.INPROGRESS);
                    toDownload.add(message);
                }
            }
            getConversation(peer, EMConversation.EMConversationType.Chat, true).insertMessage(message);
        }
        synchronized (conversations) {
            for (EMConversation conversation : conversations.values()) {
                conversation.resetLoaded();
            }
        }
        if (!toDownload.isEmpty()) {
            // Voice clips are fetched in the background, as the SDK does after login.
            client.execute(new Runnable() {
                @Override
                public void run() {
                    for (EMMessage message : toDownload) {
                        downloadAttachment(message);
                    }
                }
            });
        }
        return lastSeq;
    }

    /** Handles a batch from /im/poll: messages, read acks and call signals, in order. */
    void onEvents(JSONArray events) {
        String me = client.getCurrentUser();
        List<EMMessage> received = new ArrayList<>();
        List<EMMessage> commands = new ArrayList<>();
        List<EMMessage> read = new ArrayList<>();
        // Calls already hung up within this batch (e.g. missed while offline) must not ring.
        Set<String> endedCalls = new HashSet<>();
        for (int i = 0; i < events.length(); i++) {
            JSONObject event = events.optJSONObject(i);
            if (event != null && "call".equals(event.optString("kind"))
                    && ("end".equals(event.optString("action")) || "reject".equals(event.optString("action")))) {
                endedCalls.add(event.optString("call_id"));
            }
        }
        for (int i = 0; i < events.length(); i++) {
            JSONObject event = events.optJSONObject(i);
            if (event == null) {
                continue;
            }
            String kind = event.optString("kind");
            String from = event.optString("from");
            if ("msg".equals(kind)) {
                if (from.equals(me)) {
                    continue;
                }
                EMMessage message = parse(event, me);
                message.setUnread(true);
                if (message.getType() == EMMessage.Type.CMD) {
                    commands.add(message);
                    continue;
                }
                if (message.getType() == EMMessage.Type.VOICE) {
                    // Voice clips are fetched before the message is announced, as the SDK does.
                    message.setStatus(fetchAttachment(message) ? EMMessage.Status.SUCCESS : EMMessage.Status.FAIL);
                }
                if (getConversation(from, EMConversation.EMConversationType.Chat, true).insertMessage(message)) {
                    received.add(message);
                }
            } else if ("ack".equals(kind)) {
                EMConversation conversation = getConversation(from);
                EMMessage message = conversation != null ? conversation.findMessage(event.optString("msg_id")) : null;
                addToSet("acked", event.optString("msg_id"));
                if (message != null && !message.isAcked()) {
                    message.setAcked(true);
                    read.add(message);
                }
            } else if ("call".equals(kind)) {
                if ("invite".equals(event.optString("action")) && endedCalls.contains(event.optString("call_id"))) {
                    continue;
                }
                client.callManager().onCallEvent(event);
            }
        }
        for (EMMessageListener listener : listeners) {
            if (!received.isEmpty()) {
                listener.onMessageReceived(received);
            }
            if (!commands.isEmpty()) {
                listener.onCmdMessageReceived(commands);
            }
            if (!read.isEmpty()) {
                listener.onMessageRead(read);
            }
        }
    }
}
