/*
 * Stand-in for the JPush push SDK, which can't be had here: only the members the app calls. init
 * registers this device (a registration id kept in SharedPreferences "jpush", announced to the app's
 * receiver by ACTION_REGISTRATION_ID), alias and tags are kept there too, and each operation's
 * result reaches the app's JPushMessageReceiver by broadcast on the main thread with the caller's
 * sequence number. While an alias is set, the pushes the API server stand-in sends to it are fetched
 * from its /push/poll (host: the app host the app stored, SharedPreferences "swingers" key
 * "app_host") and shown as notifications; tapping one broadcasts ACTION_NOTIFICATION_OPENED with
 * EXTRA_EXTRA and EXTRA_MSG_ID to the app's receiver.
 */
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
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
    private static final String CHANNEL = "jpush";
    private static boolean debugMode;
    /** The context the poll thread works with (the latest one handed in). */
    private static volatile Context pollContext;
    private static Thread poller;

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
            // The real SDK gets its registration id from the JPush servers; here it is the first
            // 18 hex digits of a random UUID, made once and then reused.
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
        startPolling(app);
    }

    public static String getRegistrationID(Context context) {
        return prefs(context).getString("registration_id", "");
    }

    /**
     * Nothing in this stub sets "stopped", so this reports false unless the preference was written
     * elsewhere.
     */
    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean("stopped", false);
    }

    /**
     * Unlike the real SDK, where this restarts a stopped push service, here it only clears the
     * flag.
     */
    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean("stopped", false).apply();
    }

    /**
     * The real SDK reports the opening to JPush's statistics; this stub only logs it, and only in
     * debug mode.
     */
    public static void reportNotificationOpened(Context context, String msgId) {
        if (debugMode) {
            Log.d(TAG, "notification opened: " + msgId);
        }
    }

    public static void setAlias(Context context, int sequence, String alias) {
        prefs(context).edit().putString("alias", alias).apply();
        // Each alias and tag result in this stub carries error code 0 at once, for any alias or
        // tag set; the real SDK can answer with a nonzero code when an operation fails.
        deliver(context, "alias", new JPushMessage(sequence, 0, alias, null));
        startPolling(context.getApplicationContext());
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

    /** Starts the poll thread unless it runs; it ends when no alias is set. */
    private static synchronized void startPolling(Context app) {
        pollContext = app;
        if (poller != null && poller.isAlive()) {
            return;
        }
        poller = new Thread(new Runnable() {
            @Override
            public void run() {
                poll();
            }
        }, "jpush-poll");
        poller.setDaemon(true);
        poller.start();
    }

    private static void poll() {
        while (true) {
            Context app = pollContext;
            String alias = prefs(app).getString("alias", null);
            String host = app.getSharedPreferences("swingers", Context.MODE_PRIVATE).getString("app_host", null);
            if (alias == null || host == null) {
                synchronized (JPushInterface.class) {
                    poller = null;
                }
                return;
            }
            try {
                long since = prefs(app).getLong("push_seq", 0);
                URL url = new URL((host.endsWith("/") ? host : host + "/") + "push/poll?alias="
                        + URLEncoder.encode(alias, "UTF-8") + "&since=" + since + "&wait=25000");
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(35000);
                JSONObject data = new JSONObject(read(connection.getInputStream())).getJSONObject("data");
                JSONArray pushes = data.getJSONArray("pushes");
                // nothing for an alias dropped (logout) while the poll waited
                for (int i = 0; i < pushes.length() && alias.equals(prefs(app).getString("alias", null)); i++) {
                    show(app, pushes.getJSONObject(i));
                }
                prefs(app).edit().putLong("push_seq", data.getLong("last")).apply();
            } catch (Exception e) {
                if (debugMode) {
                    Log.d(TAG, "poll: " + e);
                }
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException ie) {
                    return;
                }
            }
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /** Posts the push as a notification whose tap reaches the app's receiver. */
    private static void show(final Context app, JSONObject push) {
        int id = push.optInt("seq");
        Intent opened = new Intent(ACTION_NOTIFICATION_OPENED);
        opened.addCategory(app.getPackageName());
        opened.setPackage(app.getPackageName());
        opened.putExtra(EXTRA_EXTRA, push.optString("extras", "{}"));
        opened.putExtra(EXTRA_MSG_ID, push.optString("msg_id"));
        final Intent received = new Intent(opened).setAction(ACTION_NOTIFICATION_RECEIVED);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "JPush", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(app, CHANNEL);
        } else {
            builder = new Notification.Builder(app);
        }
        int icon = app.getApplicationInfo().icon;
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(push.optString("title"))
                .setContentText(push.optString("text"))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(app, id, opened,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        manager.notify(TAG, id, builder.build());
        post(new Runnable() {
            @Override
            public void run() {
                app.sendBroadcast(received);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
