/*
 * Most methods read the application's resources through SwingersApplication, so they work only
 * once the application instance exists. getColor and the inflate methods take a context instead,
 * so the caller's theme is used.
 */
package com.talribex.swingers.util;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.talribex.swingers.SwingersApplication;

/**
 * Resource access through the application context.
 */
public class ResourceUtils {

    private static Resources res() {
        return SwingersApplication.getInstance().getResources();
    }

    public static String getString(int resId) {
        return res().getString(resId);
    }

    public static String getFormattedString(int resId, Object... args) {
        // The args fill the resource's format placeholders as in String.format.
        return res().getString(resId, args);
    }

    public static String[] getStringArray(int resId) {
        return res().getStringArray(resId);
    }

    public static int getColor(Context context, int resId) {
        return ContextCompat.getColor(context, resId);
    }

    public static int getDimenPixels(int resId) {
        // Rounded to whole pixels: 7dp at density 1.5 gives 11 here, while getDimension gives
        // 10.5.
        return res().getDimensionPixelSize(resId);
    }

    public static float getDimension(int resId) {
        return res().getDimension(resId);
    }

    public static View inflate(Context context, int layoutRes) {
        // With no parent, the layout params of the layout's root element are not applied.
        return LayoutInflater.from(context).inflate(layoutRes, null);
    }

    public static View inflate(Context context, int layoutRes, ViewGroup parent, boolean attach) {
        // With attach true the parent is returned, not the inflated view.
        return LayoutInflater.from(context).inflate(layoutRes, parent, attach);
    }
}
