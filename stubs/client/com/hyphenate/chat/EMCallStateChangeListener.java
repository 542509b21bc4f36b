/*
 * Stand-in for the Hyphenate (Easemob) IM SDK, which can't be had here: voice-call state changes.
 * The stand-in only signals calls through the relay (no audio), so NETWORK_* and VOICE_* states
 * are never reported.
 */
package com.hyphenate.chat;

public interface EMCallStateChangeListener {
    void onCallStateChanged(CallState callState, CallError error);

    enum CallState {
        CONNECTING, CONNECTED, ACCEPTED, DISCONNECTED, NETWORK_UNSTABLE, NETWORK_NORMAL, VOICE_PAUSE, VOICE_RESUME
    }

    enum CallError {
        ERROR_NONE, ERROR_TRANSPORT, ERROR_UNAVAILABLE, REJECTED, ERROR_BUSY, ERROR_NORESPONSE,
        ERROR_LOCAL_SDK_VERSION_OUTDATED, ERROR_REMOTE_SDK_VERSION_OUTDATED, ERROR_NO_DATA
    }
}
