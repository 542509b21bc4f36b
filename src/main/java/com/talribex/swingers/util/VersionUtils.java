package com.talribex.swingers.util;

import android.os.Build;

/**
 * Android version checks.
 */
public class VersionUtils {

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    public static boolean isAtLeast(int sdk) {
        return Build.VERSION.SDK_INT >= sdk;
    }

    /** Exactly this version, for fixes of one release. */
    public static boolean isSdkVersion(int sdk) {
        return Build.VERSION.SDK_INT == sdk;
    }
}
