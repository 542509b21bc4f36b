package com.talribex.swingers.util;

import android.content.Context;

/**
 * The app's native-lib (src/main/cpp/native-lib.c), loaded by SwingersApplication.
 */
public class ShNative {
    /** Native start-up of the main process. */
    public static native void d(Context context);

    /** Native start-up of every process. */
    public static native void e(Context context);

    /** The one-way transform of passwords, contents and receipts before they are sent. */
    public static native String f(String value);

    /** The APP-S request signature over the timestamp, version, channel and the secret's hash. */
    public static native String g(String timestamp, String version, String channel, String secretHash);
}
