package com.talribex.swingers.util.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.talribex.swingers.provider.pref.AppPrefs;

import java.util.HashSet;
import java.util.Set;

/**
 * The dynamics (timeline ids) the signed-in account has liked on this device, kept per account in
 * preferences and loaded into memory.
 */
public class LikeManager {

    private static final String PREFS = "likes";

    private static Set<String> liked;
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
        liked = new HashSet<>(prefs(context).getStringSet(loadedFor, new HashSet<String>()));
    }

    public static synchronized boolean isLiked(Context context, String timelineId) {
        if (liked == null || !currentUid().equals(loadedFor)) {
            init(context);
        }
        return timelineId != null && liked.contains(timelineId);
    }

    /** Marks a dynamic as liked (greeted) by the signed-in account. */
    public static synchronized void like(Context context, String timelineId) {
        if (liked == null || !currentUid().equals(loadedFor)) {
            init(context);
        }
        if (timelineId != null && liked.add(timelineId)) {
            prefs(context).edit().putStringSet(loadedFor, new HashSet<>(liked)).apply();
        }
    }

    /** Forgets the signed-out account's likes. */
    public static synchronized void clear(Context context) {
        if (loadedFor != null) {
            prefs(context).edit().remove(loadedFor).apply();
        }
        liked = null;
        loadedFor = null;
    }
}
