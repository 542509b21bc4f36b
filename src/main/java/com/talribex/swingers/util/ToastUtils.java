/*
 * Shows toasts on the application context from any thread, posting to the main looper when the
 * caller is off it. A null context or an empty message shows nothing. The resource overloads
 * resolve their string before delegating.
 */
package com.talribex.swingers.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toasts from any thread; empty messages are not shown.
 */
public class ToastUtils {

    public static void show(Context context, int resId) {
        // The string is resolved here, before the null check in show, so these overloads need a
        // non-null context.
        show(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId, int duration) {
        show(context, context.getString(resId), duration);
    }

    public static void show(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    /** duration is Toast.LENGTH_SHORT / LENGTH_LONG, or a length in milliseconds (long above 2 s). */
    public static void show(Context context, final String message, int duration) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        // The application context keeps a posted toast from holding on to an activity.
        final Context app = context.getApplicationContext();
        // Toast takes only its two constants, so other values are mapped. Example: 3500 and
        // LENGTH_LONG give long, while 2000 and LENGTH_SHORT give short.
        final int length = duration == Toast.LENGTH_LONG || duration > 2000
                ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        // On the main thread the toast is shown directly; elsewhere it is posted to the main
        // looper's queue.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(app, message, length).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(app, message, length).show();
                }
            });
        }
    }
}
