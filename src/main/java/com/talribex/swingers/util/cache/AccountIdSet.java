/*
 * Holds, for the current account, an in-memory set of ids backed by a string set in the named
 * preferences file under that account's uid. Each call to contains or add reloads the set when the
 * stored uid differs from the one loaded. Adds write a full copy back, and every entry point is
 * synchronized on the instance.
 */
package com.talribex.swingers.util.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.talribex.swingers.provider.pref.AppPrefs;

import java.util.HashSet;
import java.util.Set;

/**
 * A set of ids kept per signed-in account in one preferences file and loaded into memory; reloaded
 * when another account signs in.
 */
class AccountIdSet {

    private final String prefsName;

    private Set<String> ids;
    private String loadedFor;

    AccountIdSet(String prefsName) {
        this.prefsName = prefsName;
    }

    private SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    private static String currentUid() {
        String uid = AppPrefs.getInstance().getCurrentUserId();
        // A null uid is mapped to a non-null key, so the equals check in loadIfStale and the
        // preference key both work.
        return uid == null ? "" : uid;
    }

    synchronized void init(Context context) {
        loadedFor = currentUid();
        // The set from getStringSet is copied because SharedPreferences forbids changing the
        // instance it returns.
        ids = new HashSet<>(prefs(context).getStringSet(loadedFor, new HashSet<String>()));
    }

    /**
     * Runs only from the synchronized methods, so it holds the lock whenever it reloads.
     */
    private void loadIfStale(Context context) {
        if (ids == null || !currentUid().equals(loadedFor)) {
            init(context);
        }
    }

    synchronized boolean contains(Context context, String id) {
        loadIfStale(context);
        return id != null && ids.contains(id);
    }

    synchronized void add(Context context, String id) {
        loadIfStale(context);
        if (id != null && ids.add(id)) {
            // A new copy is stored so later changes to ids do not touch the value handed to the
            // preferences; apply writes it to disk in the background.
            prefs(context).edit().putStringSet(loadedFor, new HashSet<>(ids)).apply();
        }
    }

    /** Forgets the signed-out account's ids. */
    synchronized void clear(Context context) {
        // Removes only the key of the account last loaded; resetting ids forces a reload on the
        // next use.
        if (loadedFor != null) {
            prefs(context).edit().remove(loadedFor).apply();
        }
        ids = null;
        loadedFor = null;
    }
}
