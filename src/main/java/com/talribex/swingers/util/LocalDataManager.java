package com.talribex.swingers.util;

import android.content.Context;

import com.talribex.swingers.util.cache.BlockManager;
import com.talribex.swingers.util.cache.LikeManager;

/**
 * Owns the account's locally kept data (likes, blocks) and drops it when the account signs out.
 */
public class LocalDataManager {

    private static LocalDataManager instance;

    private final Context context;

    private LocalDataManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized LocalDataManager getInstance(Context context) {
        if (instance == null) {
            instance = new LocalDataManager(context);
        }
        return instance;
    }

    public void onLogout() {
        LikeManager.clear(context);
        BlockManager.clear(context);
    }
}
