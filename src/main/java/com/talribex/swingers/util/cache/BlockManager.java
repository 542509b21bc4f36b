package com.talribex.swingers.util.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.talribex.swingers.provider.pref.AppPrefs;

import java.util.HashSet;
import java.util.Set;

/**
 * The users (uids) the signed-in account has blocked on this device, whose content is hidden; kept
 * per account in preferences and loaded into memory.
 */
public class BlockManager {

    private static final String PREFS = "blocks";

    private static Set<String> blocked;
    private static String loadedFor;

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String currentUid() {
        String uid = AppPrefs.getInstance().getCurrentUserId();
        return uid == null ? "" : uid;
    }

    public static synchronized void init(Context context) {
        loadedFor = currentUid();
        blocked = new HashSet<>(prefs(context).getStringSet(loadedFor, new HashSet<String>()));
    }

    public static synchronized boolean isBlocked(Context context, String uid) {
        if (blocked == null || !currentUid().equals(loadedFor)) {
            init(context);
        }
        return uid != null && blocked.contains(uid);
    }

    /** Forgets the signed-out account's blocks. */
    public static synchronized void clear(Context context) {
        if (loadedFor != null) {
            prefs(context).edit().remove(loadedFor).apply();
        }
        blocked = null;
        loadedFor = null;
    }
}
