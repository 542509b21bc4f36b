/*
 * Links app visibility to the AccountManager lock session. onBackground records the pause time
 * while the lock is on and open. onForeground asks shouldLock with the current time, marks the
 * session locked and starts LockActivity unless that screen is already on top. Nothing here
 * detects the transitions, so the caller must call both methods at the right moments.
 */
package com.talribex.swingers.util;

import android.app.Activity;
import android.content.Context;

import com.talribex.swingers.ui.activity.setting.LockActivity;

/**
 * Follows the app going to the background and back and shows the lock screen when the lock delay
 * has passed.
 */
public class AppStateMonitor {

    private static AppStateMonitor instance;

    private final Context context;

    private AppStateMonitor(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AppStateMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new AppStateMonitor(context);
        }
        return instance;
    }

    public void onForeground() {
        AccountManager manager = AccountManager.getInstance();
        if (!manager.shouldLock(System.currentTimeMillis())) {
            return;
        }
        // Locked is set before the top-activity check, so hasPending reports true even when the
        // lock screen is already showing.
        manager.setLocked(true);
        Activity top = ActivityStack.getInstance().getTopActivity();
        if (top instanceof LockActivity) {
            return;
        }
        // With no live activity the application context is used. showLock adds
        // FLAG_ACTIVITY_NEW_TASK, which a start from that context needs.
        manager.showLock(top != null ? top : context);
    }

    public void onBackground() {
        AccountManager manager = AccountManager.getInstance();
        if (manager.isLockEnabled() && !manager.isLocked()) {
            manager.setLastPauseTime(System.currentTimeMillis());
        }
    }
}
