/*
 * Runs the wrapped task only if its host is still alive when it fires. run() checks the fragment
 * first, if there is one, then the activity, and calls onRun() only when both checks pass. Both
 * are held weakly, so a task waiting in a queue does not keep a closed screen in memory.
 */
package com.talribex.swingers.util;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

/**
 * A delayed task that runs only while its activity (or fragment) is still alive.
 */
public abstract class ActivityRunnable implements Runnable {

    private final WeakReference<Activity> activityRef;
    private final WeakReference<Fragment> fragmentRef;

    public ActivityRunnable(Activity activity) {
        activityRef = new WeakReference<>(activity);
        fragmentRef = null;
    }

    public ActivityRunnable(Fragment fragment) {
        // getActivity() is read now. For a fragment that is not yet attached it gives null, so the
        // reference is empty and run() skips the task.
        activityRef = new WeakReference<Activity>(fragment.getActivity());
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public final void run() {
        if (fragmentRef != null) {
            Fragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAdded()) {
                return;
            }
        }
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        onRun();
    }

    public abstract void onRun();
}
