package com.talribex.swingers.util.cache;

import android.util.LruCache;

import com.talribex.swingers.model.entity.User;

/**
 * Recently loaded user profiles by uid, so a profile opens at once while it is fetched again.
 */
public class UserCacheManager {

    private static class Holder {
        private static final UserCacheManager INSTANCE = new UserCacheManager();
    }

    private final LruCache<String, User> users = new LruCache<>(100);

    public static UserCacheManager getInstance() {
        return Holder.INSTANCE;
    }

    private UserCacheManager() {
    }

    public void cacheUser(User user) {
        if (user != null && user.uid != null) {
            users.put(user.uid, user);
        }
    }

    public User getUser(String uid) {
        return uid == null ? null : users.get(uid);
    }

    /** Drops the cached profile, so the next view loads it fresh. */
    public void removeUser(String uid) {
        if (uid != null) {
            users.remove(uid);
        }
    }

    public void clear() {
        users.evictAll();
    }
}
