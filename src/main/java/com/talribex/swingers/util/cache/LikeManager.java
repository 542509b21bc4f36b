package com.talribex.swingers.util.cache;

import android.content.Context;

/**
 * The dynamics (timeline ids) the signed-in account has liked on this device, kept per account in
 * preferences and loaded into memory.
 */
public class LikeManager {

    private static final AccountIdSet liked = new AccountIdSet("likes");

    public static void init(Context context) {
        liked.init(context);
    }

    public static boolean isLiked(Context context, String timelineId) {
        return liked.contains(context, timelineId);
    }

    /** Marks a dynamic as liked (greeted) by the signed-in account. */
    public static void like(Context context, String timelineId) {
        liked.add(context, timelineId);
    }

    /** Forgets the signed-out account's likes. */
    public static void clear(Context context) {
        liked.clear(context);
    }
}
