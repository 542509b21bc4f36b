/*
 * Stateless helpers that each wrap one platform call with a guard. Package and meta-data reads
 * fall back to 0, an empty string or a given default. Most intent starters check resolveActivity,
 * so a missing handler does nothing instead of throwing. applyLockSettings is the one method that
 * changes shared state: it reloads AccountManager and reopens its lock session. Every method takes
 * the context or activity it acts on, and none keeps it.
 */
package com.talribex.swingers.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;

import com.talribex.swingers.R;
import com.talribex.swingers.ui.activity.SplashActivity;

import java.util.List;

/**
 * App-wide helpers: package info, clipboard, sharing, components, sizes and the launcher shortcut.
 */
public class AppUtils {

    /**
     * Meta-data key read by getChannelName; DEFAULT_CHANNEL is returned when the manifest has no
     * such entry.
     */
    private static final String CHANNEL_KEY = "UMENG_CHANNEL";
    private static final String DEFAULT_CHANNEL = "10";

    public static int dp2px(Context context, int dp) {
        // applyDimension scales by display density and returns a float, and the cast drops the
        // fraction. For example, 3 dp at density 2.625 gives 7.875, returned as 7.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Null when the package manager can't find the app's own package; the two callers below then
     * fall back to 0 or an empty string.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** A string meta-data value of the application, or def when it is missing. */
    public static String getMetaData(Context context, String name, String def) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // get returns the stored object of any type, so a value the manifest holds as a number
            // is turned into text by String.valueOf. A key that is absent and a key present with a
            // null value both give def.
            if (metaData != null && metaData.get(name) != null) {
                return String.valueOf(metaData.get(name));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // falls through to the default
        }
        return def;
    }

    public static String getChannelName(Context context) {
        return getMetaData(context, CHANNEL_KEY, DEFAULT_CHANNEL);
    }

    public static void copyText(Context context, String label, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // A null text is stored as an empty string rather than passed on.
            clipboard.setPrimaryClip(ClipData.newPlainText(label, text == null ? "" : text));
        }
    }

    /** Opens the dialer with the number filled in; nothing is called without the user. */
    public static void dial(Activity activity, String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        // resolveActivity is null when no app handles tel: numbers. Without this check
        // startActivity would throw ActivityNotFoundException.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }

    /** Opens the url in an outside browser. */
    public static void openUrl(Activity activity, String title, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            // The chooser shows title and makes the user pick a browser each time, even when one
            // is set as default.
            activity.startActivity(Intent.createChooser(intent, title));
        }
    }

    public static void shareText(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // A null chooser title lets the system use its own. Unlike the methods above, there is no
        // resolveActivity check here.
        activity.startActivity(Intent.createChooser(intent, null));
    }

    public static void setComponentEnabled(Context context, Class<?> component, boolean enabled) {
        int state = enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        // DONT_KILL_APP keeps the process alive while the state changes. The package manager keeps
        // the setting across restarts until it is changed again.
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, component),
                state, PackageManager.DONT_KILL_APP);
    }

    public static boolean isAppInForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        // Only the process named exactly after the package is matched, and the first match
        // decides. A null list or no match counts as background.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.processName.equals(context.getPackageName())) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        // Translucent status is cleared, and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is added, because
        // the window must draw the bar background itself for setStatusBarColor to show.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * The lock takes effect from the next time the app leaves the foreground; the user who just set
     * it stays in.
     */
    public static void applyLockSettings(Activity activity) {
        // load runs first, so isLockEnabled reflects the settings just saved. Marking the session
        // unlocked with pause time 0 lets the next onBackground record a fresh time.
        AccountManager.getInstance().load();
        AccountManager.getInstance().setLocked(false);
        AccountManager.getInstance().setLastPauseTime(0L);
    }

    /** Asks the launcher (below Android O) for a home-screen shortcut to the splash screen. */
    @SuppressWarnings("deprecation")
    public static void createShortcut(Context context) {
        Intent launch = new Intent(context, SplashActivity.class);
        // ACTION_MAIN with CATEGORY_LAUNCHER makes the shortcut start the app the way its launcher
        // icon does.
        launch.setAction(Intent.ACTION_MAIN);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);

        // A broadcast with no receiver does nothing, so on launchers that don't handle this action
        // no shortcut appears and no error is raised.
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(context, R.drawable.ic_launcher));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
        // Asks the launcher not to add a second shortcut when one with the same name and intent
        // already exists.
        shortcut.putExtra("duplicate", false);
        context.sendBroadcast(shortcut);
    }
}
