/*
 * Stand-in for the Hyphenate (Easemob) IM SDK, which can't be had here: one-to-one voice calls,
 * signalled through the relay (/im/call: invite, answer, reject, end) with no audio. An incoming
 * invite is announced by the broadcast getIncomingCallBroadcastAction() with extras "from", "to"
 * and "type" = "voice". Caller: CONNECTING, then CONNECTED and ACCEPTED when answered. Callee:
 * CONNECTING on the invite, CONNECTED and ACCEPTED on answerCall. Either side ends with
 * DISCONNECTED (REJECTED for the caller of a rejected call).
 */
package com.hyphenate.chat;

import android.content.Intent;

import com.hyphenate.EMError;
import com.hyphenate.exceptions.EMServiceNotReadyException;
import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMCallManager {
    /** Invites older than this are stale (they waited in the relay while nobody polled). */
    private static final long INVITE_MAX_AGE = 30000L;

    private final EMClient client;
    private final List<EMCallStateChangeListener> listeners = new CopyOnWriteArrayList<>();

    private String callId;
    private String peer;
    private boolean caller;
    private boolean answered;

    EMCallManager(EMClient client) {
        this.client = client;
    }

    public String getIncomingCallBroadcastAction() {
        return client.getContext().getPackageName() + ".action.incomingcall";
    }

    public void addCallStateChangeListener(EMCallStateChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeCallStateChangeListener(EMCallStateChangeListener listener) {
        listeners.remove(listener);
    }

    public void makeVoiceCall(String username) throws EMServiceNotReadyException {
        if (!client.isConnected()) {
            throw new EMServiceNotReadyException(EMError.USER_NOT_LOGIN, "not logged in");
        }
        String id;
        synchronized (this) {
            if (callId != null) {
                throw new EMServiceNotReadyException(EMError.CALL_BUSY, "a call is in progress");
            }
            id = client.getCurrentUser() + "-" + System.currentTimeMillis();
            callId = id;
            peer = username;
            caller = true;
            answered = false;
        }
        try {
            signal(username, id, "invite");
        } catch (HyphenateException e) {
            reset(id);
            throw new EMServiceNotReadyException(e.getErrorCode() == EMError.NETWORK_ERROR
                    ? EMError.NETWORK_ERROR : EMError.CALL_REMOTE_OFFLINE, e.getMessage());
        }
        notifyState(EMCallStateChangeListener.CallState.CONNECTING, EMCallStateChangeListener.CallError.ERROR_NONE);
    }

    public void answerCall() throws HyphenateException {
        String id;
        String to;
        synchronized (this) {
            if (callId == null || caller || answered) {
                throw new HyphenateException(EMError.CALL_INVALID_ID, "no incoming call");
            }
            id = callId;
            to = peer;
        }
        signal(to, id, "answer");
        synchronized (this) {
            answered = true;
        }
        notifyState(EMCallStateChangeListener.CallState.CONNECTED, EMCallStateChangeListener.CallError.ERROR_NONE);
        notifyState(EMCallStateChangeListener.CallState.ACCEPTED, EMCallStateChangeListener.CallError.ERROR_NONE);
    }

    public void rejectCall() throws HyphenateException {
        hangUp("reject");
    }

    public void endCall() throws HyphenateException {
        hangUp("end");
    }

    private void hangUp(String action) throws HyphenateException {
        String id;
        String to;
        synchronized (this) {
            if (callId == null) {
                throw new HyphenateException(EMError.CALL_INVALID_ID, "no call");
            }
            id = callId;
            to = peer;
        }
        reset(id);
        try {
            signal(to, id, action);
        } finally {
            notifyState(EMCallStateChangeListener.CallState.DISCONNECTED, EMCallStateChangeListener.CallError.ERROR_NONE);
        }
    }

    private void signal(String to, String id, String action) throws HyphenateException {
        Map<String, String> form = new LinkedHashMap<>();
        form.put("token", client.requireToken());
        form.put("to", to);
        form.put("call_id", id);
        form.put("action", action);
        client.relay().post("im/call", form);
    }

    private synchronized void reset(String id) {
        if (id.equals(callId)) {
            callId = null;
            peer = null;
            caller = false;
            answered = false;
        }
    }

    private void notifyState(EMCallStateChangeListener.CallState state, EMCallStateChangeListener.CallError error) {
        for (EMCallStateChangeListener listener : listeners) {
            listener.onCallStateChanged(state, error);
        }
    }

    /** A "call" event from the session's poll. */
    void onCallEvent(JSONObject event) {
        String id = event.optString("call_id");
        String from = event.optString("from");
        String action = event.optString("action");
        if ("invite".equals(action)) {
            if (System.currentTimeMillis() - event.optLong("time", System.currentTimeMillis()) > INVITE_MAX_AGE) {
                return;
            }
            boolean busy;
            synchronized (this) {
                busy = callId != null;
                if (!busy) {
                    callId = id;
                    peer = from;
                    caller = false;
                    answered = false;
                }
            }
            if (busy) {
                try {
                    signal(from, id, "reject");
                } catch (HyphenateException e) {
                    client.log("busy reject: " + e.getMessage());
                }
                return;
            }
            notifyState(EMCallStateChangeListener.CallState.CONNECTING, EMCallStateChangeListener.CallError.ERROR_NONE);
            Intent intent = new Intent(getIncomingCallBroadcastAction());
            intent.setPackage(client.getContext().getPackageName());
            intent.putExtra("from", from);
            intent.putExtra("to", client.getCurrentUser());
            intent.putExtra("type", "voice");
            client.getContext().sendBroadcast(intent);
            return;
        }
        synchronized (this) {
            if (!id.equals(callId)) {
                return;
            }
        }
        if ("answer".equals(action)) {
            synchronized (this) {
                answered = true;
            }
            notifyState(EMCallStateChangeListener.CallState.CONNECTED, EMCallStateChangeListener.CallError.ERROR_NONE);
            notifyState(EMCallStateChangeListener.CallState.ACCEPTED, EMCallStateChangeListener.CallError.ERROR_NONE);
        } else if ("reject".equals(action)) {
            reset(id);
            notifyState(EMCallStateChangeListener.CallState.DISCONNECTED, EMCallStateChangeListener.CallError.REJECTED);
        } else if ("end".equals(action)) {
            reset(id);
            notifyState(EMCallStateChangeListener.CallState.DISCONNECTED, EMCallStateChangeListener.CallError.ERROR_NONE);
        }
    }

    /** Logging out ends any call. */
    void onLogout() {
        try {
            endCall();
        } catch (HyphenateException ignored) {
        }
    }
}
