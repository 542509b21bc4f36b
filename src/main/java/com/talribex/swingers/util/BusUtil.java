package com.talribex.swingers.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The app's subscriber registry (application and fragments register while alive; paused ones are
 * skipped) and the hand-offs to the QQ and WeChat apps.
 */
public class BusUtil {

    // subscriber -> paused
    private static final Map<Object, Boolean> subscribers =
            Collections.synchronizedMap(new WeakHashMap<Object, Boolean>());

    public static void register(Object subscriber) {
        subscribers.put(subscriber, Boolean.FALSE);
    }

    public static void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public static void pause(Object subscriber) {
        if (subscribers.containsKey(subscriber)) {
            subscribers.put(subscriber, Boolean.TRUE);
        }
    }

    public static void resume(Object subscriber) {
        if (subscribers.containsKey(subscriber)) {
            subscribers.put(subscriber, Boolean.FALSE);
        }
    }

    /** Opens a QQ chat with the number; false when QQ is not installed. */
    public static boolean openQQChat(Activity activity, String qq) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq + "&version=1"));
        return start(activity, intent);
    }

    /** Opens WeChat; false when it is not installed. */
    public static boolean openWechat(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
        return intent != null && start(activity, intent);
    }

    private static boolean start(Context context, Intent intent) {
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }
}
