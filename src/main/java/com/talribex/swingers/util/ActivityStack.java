package com.talribex.swingers.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's live activities in start order, fed by the application's lifecycle callbacks.
 */
public class ActivityStack implements Application.ActivityLifecycleCallbacks {

    private static class Holder {
        private static final ActivityStack INSTANCE = new ActivityStack();
    }

    private final List<Activity> activities = new ArrayList<>();
    private JsonObject meConfig;
    private boolean registered;

    public static ActivityStack getInstance() {
        return Holder.INSTANCE;
    }

    private ActivityStack() {
    }

    public void init(Application application) {
        if (!registered) {
            registered = true;
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    /** The most recently created activity that is still alive, or null. */
    public synchronized Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /** A copy, so callers may finish activities while iterating. */
    public synchronized List<Activity> getActivities() {
        return new ArrayList<>(activities);
    }

    public synchronized boolean hasActivities() {
        return !activities.isEmpty();
    }

    public void finishAll() {
        for (Activity activity : getActivities()) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /** The "me" page configuration sent with the login answer. */
    public void setMeConfig(JsonObject meConfig) {
        this.meConfig = meConfig;
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.remove(activity);
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public synchronized void onActivityResumed(Activity activity) {
        // The resumed activity becomes the top one.
        if (activities.remove(activity)) {
            activities.add(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }
}
