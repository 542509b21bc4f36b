/*
 * Whether debug lines are written is decided on each call from the application's FLAG_DEBUGGABLE;
 * warnings are written in every build.
 */
package com.talribex.swingers.util;

import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.talribex.swingers.SwingersApplication;

/**
 * The app's log. Debug lines are written only in debuggable builds.
 */
public class Logger {

    public static boolean isDebug() {
        SwingersApplication app = SwingersApplication.getInstance();
        // Before the application instance exists, this is false and debug lines are dropped.
        return app != null && (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void debug(String tag, String message) {
        if (isDebug()) {
            Log.d(tag, message);
        }
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }
}
