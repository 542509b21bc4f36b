/*
 * Stores app-wide settings in a SharedPreferences file named "swingers" through the typed helpers
 * of BasePrefs, with one key per getter and setter pair. The single instance is built on the first
 * getInstance call from SwingersApplication.getInstance(), so that object has to be available by
 * then. Nothing here is tied to a user. The current user id stored here is what MultiUserPrefs
 * appends to its boolean keys, so changing it switches which per-user flags are read.
 */
package com.talribex.swingers.provider.pref;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talribex.swingers.SwingersApplication;

import java.util.Set;

public class AppPrefs extends BasePrefs {

    private AppPrefs(Context context, String prefsName) {
        super(context, prefsName);
    }

    /**
     * Lazy holder idiom: the JVM initialises Holder once, on the first call here, so the instance
     * is created exactly once without explicit locking.
     */
    public static AppPrefs getInstance() {
        return Holder.instance;
    }

    public void setAppHost(String appHost) {
        setString("app_host", appHost);
    }

    public String getAppHost() {
        // Falls back to a fixed built-in host when none has been stored, so a fresh install still
        // has an API base.
        return getString("app_host", "https://api-host.example/");
    }

    public void setLatestPicId(long latestPicId) {
        setLong("latest_pic_id", latestPicId);
    }

    public long getLatestPicId() {
        return getLong("latest_pic_id", 0L);
    }

    public void setLockInterval(int interval) {
        setInt("lock_interval", interval);
    }

    public int getLockInterval() {
        return getInt("lock_interval", 0);
    }

    public void setUserName(String value) {
        setString("user_name", value);
    }

    public String getUserName() {
        return getString("user_name", "");
    }

    public void setNoteContent(String value) {
        setString("note_content", value);
    }

    /**
     * The note and lock password keys default to null rather than an empty string, which lets
     * callers tell a never-set value from a stored empty one.
     */
    public String getNoteContent() {
        return getString("note_content", null);
    }

    public void setNotePsw(String value) {
        setString("note_psw", value);
    }

    public String getNotePsw() {
        return getString("note_psw", null);
    }

    public void setLockPsw(String value) {
        setString("lock_psw", value);
    }

    public String getLockPsw() {
        return getString("lock_psw", null);
    }

    public void setNpswV2(String pswV2) {
        setString("npsw_v2", pswV2);
    }

    public String getNpswV2() {
        return getString("npsw_v2", null);
    }

    public void setLpswV2(String pswV2) {
        setString("lpsw_v2", pswV2);
    }

    public String getLpswV2() {
        return getString("lpsw_v2", null);
    }

    public void setTimelineRule(boolean enable) {
        setBoolean("timeline_rule", enable);
    }

    /**
     * The timeline, photo and shortcut flags default to true, so an install that never wrote them
     * treats them as enabled.
     */
    public boolean isTimelineRule() {
        return getBoolean("timeline_rule", true);
    }

    public void setVerifyCodeTime(long verifyCodeTime) {
        setLong("verify_code_time", verifyCodeTime);
    }

    public long getVerifyCodeTime() {
        return getLong("verify_code_time", 0L);
    }

    public void setPhotoRule(boolean enable) {
        setBoolean("photo_rule", enable);
    }

    public boolean isPhotoRule() {
        return getBoolean("photo_rule", true);
    }

    public void setCreateShortcut(boolean create) {
        setBoolean("create_shortcut", create);
    }

    public boolean isCreateShortcut() {
        return getBoolean("create_shortcut", true);
    }

    public void setLastLat(float value) {
        setFloat("last_lat", value);
    }

    public void setLastLng(float value) {
        setFloat("last_lng", value);
    }

    public void setToken(String value) {
        setString("token", value);
    }

    public String getToken() {
        return getString("token", "");
    }

    public void setLastAppVersionCode(int value) {
        setInt("l_a_v_c", value);
    }

    public int getLastAppVersionCode() {
        return getInt("l_a_v_c", 0);
    }

    public void setVersionCodeNot2Update(int value) {
        setInt("version_code_not_2_update", value);
    }

    public int getVersionCodeNot2Update() {
        return getInt("version_code_not_2_update", 0);
    }

    public void setKeyboardHeight(int value) {
        setInt("keyboard_height", value);
    }

    public int getKeyboardHeight() {
        // Returns -2 until a height has been stored, a value distinct from any measured
        // non-negative height.
        return getInt("keyboard_height", -2);
    }

    public void setCContentW(int value) {
        setInt("c_content_w", value);
    }

    public int getCContentW() {
        // Returns -1 until a width has been stored.
        return getInt("c_content_w", -1);
    }

    /**
     * MultiUserPrefs.scopeKey reads this value on every boolean access. While no id is stored the
     * getter yields null, which becomes the suffix "_null" in scoped keys.
     */
    public void setCurrentUserId(@Nullable String userId) {
        setString("current_user_id", userId);
    }

    @Nullable
    public String getCurrentUserId() {
        return getString("current_user_id", null);
    }

    public void setJpushAlias(@NonNull String jpushAlias) {
        setString("jpush_alias", jpushAlias);
    }

    @NonNull
    public String getJpushAlias() {
        return getString("jpush_alias", "");
    }

    public void setJpushTags(@NonNull Set<String> jpushTags) {
        setStringSet("jpush_tags", jpushTags);
    }

    @Nullable
    public Set<String> getJpushTags() {
        // Returns null, not an empty set, when no tags have been stored, even though the setter
        // takes only a non-null set.
        return getStringSet("jpush_tags", null);
    }

    public void setLastActId(@NonNull String actId) {
        setString("last_act_id", actId);
    }

    private static class Holder {
        /**
         * Built from the application object rather than a screen, so the instance lives as long as
         * the process. The file name decides where all these keys are read and written.
         */
        private static final AppPrefs instance = new AppPrefs(SwingersApplication.getInstance(),
                "swingers");
    }
}
