/*
 * Stand-in for the JPush push SDK, which can't be had here: only the members the app calls. There
 * is no push server: init registers this device (a registration id kept in SharedPreferences
 * "jpush", announced to the app's receiver by ACTION_REGISTRATION_ID), alias and tags are kept
 * there too, and each operation's result reaches the app's JPushMessageReceiver by broadcast on the
 * main thread with the caller's sequence number. Pushes themselves can be simulated with a
 * broadcast of ACTION_NOTIFICATION_OPENED carrying EXTRA_EXTRA.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import cn.jpush.android.service.JPushMessageReceiver;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";

    private static final String TAG = "JPush";
    private static boolean debugMode;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        final Context app = context.getApplicationContext();
        String registrationId = prefs(app).getString("registration_id", null);
        if (registrationId == null) {
            registrationId = UUID.randomUUID().toString().replace("-", "").substring(0, 18);
            prefs(app).edit().putString("registration_id", registrationId).apply();
        }
        final Intent intent = new Intent(ACTION_REGISTRATION_ID);
        intent.addCategory(app.getPackageName());
        intent.setPackage(app.getPackageName());
        intent.putExtra(EXTRA_REGISTRATION_ID, registrationId);
        post(new Runnable() {
            @Override
            public void run() {
                app.sendBroadcast(intent);
            }
        });
    }

    public static String getRegistrationID(Context context) {
        return prefs(context).getString("registration_id", "");
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean("stopped", false);
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean("stopped", false).apply();
    }

    public static void reportNotificationOpened(Context context, String msgId) {
        if (debugMode) {
            Log.d(TAG, "notification opened: " + msgId);
        }
    }

    public static void setAlias(Context context, int sequence, String alias) {
        prefs(context).edit().putString("alias", alias).apply();
        deliver(context, "alias", new JPushMessage(sequence, 0, alias, null));
    }

    public static void deleteAlias(Context context, int sequence) {
        prefs(context).edit().remove("alias").apply();
        deliver(context, "alias", new JPushMessage(sequence, 0, null, null));
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        prefs(context).edit().putStringSet("tags", new HashSet<>(tags)).apply();
        deliver(context, "tags", new JPushMessage(sequence, 0, null, new HashSet<>(tags)));
    }

    public static void deleteTags(Context context, int sequence, Set<String> tags) {
        Set<String> kept = new HashSet<>(prefs(context).getStringSet("tags", Collections.<String>emptySet()));
        kept.removeAll(tags);
        prefs(context).edit().putStringSet("tags", kept).apply();
        deliver(context, "tags", new JPushMessage(sequence, 0, null, new HashSet<>(tags)));
    }

    private static void deliver(Context context, String operation, JPushMessage message) {
        final Context app = context.getApplicationContext();
        final Intent intent = new Intent(JPushMessageReceiver.ACTION_RECEIVE_MESSAGE);
        intent.addCategory(app.getPackageName());
        intent.setPackage(app.getPackageName());
        intent.putExtra(JPushMessageReceiver.EXTRA_OPERATION, operation);
        intent.putExtra(JPushMessageReceiver.EXTRA_MESSAGE, message);
        if (debugMode) {
            Log.d(TAG, operation + " -> " + message);
        }
        post(new Runnable() {
            @Override
            public void run() {
                app.sendBroadcast(intent);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
