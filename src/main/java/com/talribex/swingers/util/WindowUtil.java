package com.talribex.swingers.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Window set-up helpers.
 */
public class WindowUtil {

    /** Search screens open with the keyboard up and the content resized above it. */
    public static void init(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /** Hides the navigation bar until the user swipes it back (immersive sticky). */
    public static void hideNavigationBar(Window window) {
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /** Reflection into the runtime's internals is only allowed before Android P. */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.P;
    }
}
