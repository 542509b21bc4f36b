package com.talribex.swingers.util.cache;

import android.content.Context;

/**
 * The users (uids) the signed-in account has blocked on this device, whose content is hidden; kept
 * per account in preferences and loaded into memory.
 */
public class BlockManager {

    private static final AccountIdSet blocked = new AccountIdSet("blocks");

    public static void init(Context context) {
        blocked.init(context);
    }

    public static boolean isBlocked(Context context, String uid) {
        return blocked.contains(context, uid);
    }

    /** Forgets the signed-out account's blocks. */
    public static void clear(Context context) {
        blocked.clear(context);
    }
}
