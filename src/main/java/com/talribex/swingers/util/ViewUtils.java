package com.talribex.swingers.util;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

public class ViewUtils {

    /**
     * The API 16 call is isolated in a nested class, so older devices only ever execute the
     * deprecated method.
     */
    public static void removeGlobalLayoutListener(ViewTreeObserver vto, ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (Build.VERSION.SDK_INT >= 16) {
            ViewApi16Helper.removeLayoutListener(vto, listener);
        } else {
            vto.removeGlobalOnLayoutListener(listener);
        }
    }

    /**
     * Holds the API 16 methods, so classes loaded on older versions never reference them directly.
     */
    @TargetApi(16)
    static class ViewApi16Helper {
        public static void removeLayoutListener(ViewTreeObserver vto, ViewTreeObserver.OnGlobalLayoutListener listener) {
            vto.removeOnGlobalLayoutListener(listener);
        }

        public static void setBackground(View view, Drawable drawable) {
            view.setBackground(drawable);
        }
    }

    public static void setViewBackground(View view, Drawable drawable) {
        if (Build.VERSION.SDK_INT >= 16) {
            ViewApi16Helper.setBackground(view, drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }
}
