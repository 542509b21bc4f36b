package com.talribex.swingers.util.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * The app's own event log: each event (id, optional value or attributes, signed-in uid) and each
 * reported error is written to the system log under the "Analytics" tag.
 */
public class Analytics {

    private static final String TAG = "Analytics";

    private static volatile String uid;

    public static void onEvent(Context context, String eventId) {
        write(eventId, null);
    }

    public static void onEvent(Context context, String eventId, String value) {
        write(eventId, value);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        write(eventId, attributes == null ? null : attributes.toString());
    }

    public static void reportError(Context context, Throwable error) {
        Log.e(TAG, "error uid=" + uid, error);
    }

    public static void onLogin(String userId) {
        uid = userId;
        write("login", userId);
    }

    public static void onLogout() {
        write("logout", uid);
        uid = null;
    }

    private static void write(String eventId, String value) {
        StringBuilder line = new StringBuilder("event ").append(eventId);
        if (value != null) {
            line.append(" value=").append(value);
        }
        if (uid != null) {
            line.append(" uid=").append(uid);
        }
        Log.i(TAG, line.toString());
    }
}
