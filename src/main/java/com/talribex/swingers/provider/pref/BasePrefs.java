/*
 * Wraps one private SharedPreferences file opened through the application context and gives
 * subclasses typed getters and setters keyed by string. Each setter opens its own editor and calls
 * apply, so a later read in the same process sees the value at once while the disk write happens
 * in the background.
 */
package com.talribex.swingers.provider.pref;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * Typed access to one SharedPreferences file; writes are applied asynchronously.
 */
public abstract class BasePrefs {
    private final SharedPreferences prefs;

    public BasePrefs(Context context, String prefsName) {
        // The application context is used so holding the prefs never keeps an activity alive.
        prefs = context.getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public void setString(String key, String value) {
        // Each call is a separate edit; several setters in a row are not one atomic change.
        prefs.edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void setInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void setLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public void setFloat(String key, float value) {
        prefs.edit().putFloat(key, value).apply();
    }

    public void setBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void setStringSet(String key, Set<String> value) {
        prefs.edit().putStringSet(key, value).apply();
    }

    /**
     * Per the SharedPreferences contract, the returned set must not be modified; store a new set
     * with setStringSet instead.
     */
    public Set<String> getStringSet(String key, Set<String> defValue) {
        return prefs.getStringSet(key, defValue);
    }
}
