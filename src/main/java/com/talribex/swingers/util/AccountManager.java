package com.talribex.swingers.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talribex.swingers.provider.pref.AppPrefs;
import com.talribex.swingers.ui.activity.setting.LockActivity;

/**
 * The app lock: lock password, fake (decoy note) password and lock delay, kept hashed in AppPrefs.
 * The lock session is "logged in" while the app is unlocked.
 */
public class AccountManager {

    private static class Holder {
        private static final AccountManager INSTANCE = new AccountManager();
    }

    private String lockPassword;
    private String fakePassword;
    // Lock delay in minutes; 0 locks every time, -1 never
    private int lockMinutes = -1;
    private boolean locked = true;
    private long lastPauseTime;

    public static AccountManager getInstance() {
        return Holder.INSTANCE;
    }

    private AccountManager() {
    }

    public void load() {
        AppPrefs prefs = AppPrefs.getInstance();
        lockPassword = prefs.getLpswV2();
        fakePassword = prefs.getNpswV2();
        lockMinutes = prefs.getLockInterval();
    }

    private static String digest(String password) {
        return HashUtil.sign(password);
    }

    public void setLockPassword(String password) {
        lockPassword = digest(password);
        AppPrefs.getInstance().setLpswV2(lockPassword);
    }

    public void setFakePassword(String password) {
        fakePassword = digest(password);
        AppPrefs.getInstance().setNpswV2(fakePassword);
    }

    public void setLockTime(int minutes) {
        lockMinutes = minutes;
        AppPrefs.getInstance().setLockInterval(minutes);
    }

    public int getLockMinutes() {
        return lockMinutes;
    }

    public boolean isLockPassword(String password) {
        return !TextUtils.isEmpty(lockPassword) && lockPassword.equals(digest(password));
    }

    public boolean isFakePassword(String password) {
        return !TextUtils.isEmpty(fakePassword) && fakePassword.equals(digest(password));
    }

    /** A lock password is set and the delay is not "never". */
    public boolean isLockEnabled() {
        return !TextUtils.isEmpty(lockPassword) && lockMinutes >= 0;
    }

    /** Share entry points stay off while a lock password is set. */
    public boolean isShareDisabled() {
        return !TextUtils.isEmpty(lockPassword);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLastPauseTime(long time) {
        lastPauseTime = time;
    }

    /** The lock session is open: the lock is on and was passed. */
    public boolean isLoggedIn() {
        return isLockEnabled() && !locked;
    }

    /** Closes the lock session, so the lock screen shows again on the next foreground. */
    public void logout(Context context) {
        locked = true;
        lastPauseTime = 0L;
    }

    /** True when the lock must be passed before the app can be used. */
    public boolean hasPending() {
        return isLockEnabled() && locked;
    }

    public void handlePending(Context context) {
        showLock(context);
    }

    /** True when the time in the background has reached the lock delay. */
    public boolean shouldLock(long now) {
        if (!isLockEnabled()) {
            return false;
        }
        if (locked) {
            return true;
        }
        return now - lastPauseTime >= lockMinutes * 60 * 1000L;
    }

    public void showLock(Context context) {
        Intent intent = new Intent(context, LockActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }
}
