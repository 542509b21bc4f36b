package com.talribex.swingers.model.entity;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * The part of a user every list and chat row needs. uid is also the IM username.
 */
public class BaseUser implements Serializable {
    public String uid;
    public String nickname;
    public String avatar;
    /** Where the user was found: 6 search, 7 dynamic, 0 comment. */
    public int source_id;

    /**
     * Two users are the same when their uids match.
     */
    public boolean equals(BaseUser other) {
        return other != null && !TextUtils.isEmpty(uid) && uid.equals(other.uid);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof BaseUser && equals((BaseUser) obj);
    }

    @Override
    public int hashCode() {
        return uid == null ? 0 : uid.hashCode();
    }
}
