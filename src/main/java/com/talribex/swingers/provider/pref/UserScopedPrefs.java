/*
 * Base for preference files whose boolean entries are kept per scope; subclasses define the
 * mapping, and only the boolean getter and setter apply it.
 */
package com.talribex.swingers.provider.pref;

import android.content.Context;

/**
 * 布尔值的 key 经 scopeKey 转换后再读写
 */
public abstract class UserScopedPrefs extends BasePrefs {
    public UserScopedPrefs(Context context, String prefsName) {
        super(context, prefsName);
    }

    /**
     * Called on every boolean read and write, so it must map a key to the same result for a given
     * scope.
     */
    public abstract String scopeKey(String key);

    @Override
    public boolean getBoolean(String key, boolean value) {
        return super.getBoolean(scopeKey(key), value);
    }

    @Override
    public void setBoolean(String key, boolean value) {
        super.setBoolean(scopeKey(key), value);
    }


}
