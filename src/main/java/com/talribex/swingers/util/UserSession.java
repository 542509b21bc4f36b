/*
 * A process-wide singleton holding the signed-in user's session. login stores the token and user
 * in prefs and on disk, sets the in-memory user, updates the push alias and tags, and logs into
 * IM, registering an IM account first when none exists. logout reverses these steps and clears the
 * caches. getCurrentUser lazily restores the user that login saved under "user", and the display
 * helpers build distance and last-active text from a user and the app's current location.
 */
package com.talribex.swingers.util;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.talribex.swingers.SwingersApplication;
import com.talribex.swingers.model.entity.Act;
import com.talribex.swingers.model.entity.LatLng;
import com.talribex.swingers.model.entity.RealTimeLocations;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.model.response.EaseMobRegistResponse;
import com.talribex.swingers.model.response.LoginResponse;
import com.talribex.swingers.provider.pref.AppPrefs;
import com.talribex.swingers.ui.activity.ShareImageActivity;
import com.talribex.swingers.ui.activity.chat.IMManager;
import com.talribex.swingers.ui.activity.chat.SpannableCache;
import com.talribex.swingers.ui.activity.timeline.ShareTimelinePublicActivity;
import com.talribex.swingers.util.analytics.Analytics;
import com.talribex.swingers.util.cache.BundleUtils;
import com.talribex.swingers.util.cache.UserCacheManager;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class UserSession implements IMManager.UserCallback {

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and class initialization
     * makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static final UserSession INSTANCE = new UserSession();
    }

    /**
     * Held only in memory and changed only through setLoggedIn, which login and logout both call.
     */
    private boolean loggedIn;

    public static UserSession getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 用户会话缓存信息
     */
    private User currentUser;
    /**
     * Placeholder for the official account, built lazily with uid "1"; onUserLoaded fills in its
     * nickname and avatar.
     */
    private User officialUser;

    /**
     * Returns the official user and creates the placeholder on first use. While its avatar is null
     * and shouldFetch is true, each call asks IMManager to fetch the profile, with this session as
     * the callback.
     */
    public User getOfficialUser(boolean shouldFetch) {
        if (officialUser == null) {
            officialUser = new User();
            officialUser.uid = "1";
            officialUser.nickname = "\u5524\u5524\u5b98\u65b9";
        }

        if (officialUser.avatar == null && shouldFetch) {
            IMManager.getInstance().fetchUser(officialUser.uid, this);
        }

        return officialUser;
    }

    public void setOfficialUser(User user) {
        this.officialUser = user;
    }

    @Override
    public void onUserFound(User user) {

    }

    @Override
    public void onUserLoaded(User user) {
        // Copies the nickname and avatar onto the existing official object, so references already
        // handed out see the update. Once the avatar is set, getOfficialUser stops fetching.
        if (user != null) {
            officialUser.nickname = user.nickname;
            officialUser.avatar = user.avatar;
            IMManager.getInstance().cacheUser(officialUser);
            IMManager.getInstance().insertLocalUserAsync(officialUser);
        }
    }

    public void setLoggedIn(boolean isLoggedIn) {
        this.loggedIn = isLoggedIn;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * 距离计算需要用户手机的位置
     */
    public String getDistanceText(Act info) {
        SwingersApplication app = SwingersApplication.getInstance();
        RealTimeLocations locations = app.getRealTimeLocation();
        LatLng latlng = null;
        if (locations != null) {
            latlng = locations.latlng;
        }

        if (latlng == null) {
            return "";
        }

        String distance;

        if (info.lat != 0.0 && info.lng != 0.0) {
            LatLng targetLoc = new LatLng(info.lat, info.lng);
            float r = LocationUtils.getDistance(latlng, targetLoc);
            r = r / 1000;

            if (r >= 100) {
                distance = String.format("%skm", NumberFormatter.format(r, 0));
            } else {
                distance = String.format("%skm", NumberFormatter.format(r, 2));
            }
        } else {
            distance = "";
        }

        return distance;
    }

    /**
     * Same calculation and formatting as getDistanceText, using the user's coordinates.
     */
    public String getDistanceTextForUser(User user) {
        SwingersApplication app = SwingersApplication.getInstance();
        RealTimeLocations locations = app.getRealTimeLocation();
        LatLng latlng = null;
        if (locations != null) {
            latlng = locations.latlng;
        }

        if (latlng == null) {
            return "";
        }

        String distance;

        if (user.lat != 0.0 && user.lng != 0.0) {
            LatLng targetLoc = new LatLng(user.lat, user.lng);
            float r = LocationUtils.getDistance(latlng, targetLoc);
            r = r / 1000;

            if (r >= 100) {
                distance = String.format("%skm", NumberFormatter.format(r, 0));
            } else {
                distance = String.format("%skm", NumberFormatter.format(r, 2));
            }
        } else {
            distance = "";
        }

        return distance;
    }

    /**
     * Joins the last-active text and the distance with " · " when both are non-empty; otherwise
     * returns whichever is non-empty, or "".
     */
    public String getSubtitle(User user) {
        String lastActive = getLastActiveText(user);
        String distance = getDistanceTextForUser(user);

        if (!TextUtils.isEmpty(lastActive) && !TextUtils.isEmpty(distance)) {
            return lastActive + " · " + distance;
        }

        if (!TextUtils.isEmpty(lastActive)) {
            return lastActive;
        }

        if (!TextUtils.isEmpty(distance)) {
            return distance;
        }

        return "";
    }

    /**
     * active_time is treated as seconds and scaled by 1000L, which makes the multiplication long,
     * into the milliseconds Date expects. Zero means no activity is known and gives "".
     */
    public String getLastActiveText(User user) {
        String lastActive;

        if (user.active_time == 0) {
            lastActive = "";
        } else {
            Date date = new Date(user.active_time * 1000L);
            lastActive = com.talribex.swingers.util.TimeFormatter.format(date);
        }

        return lastActive;
    }

    /**
     * getCurrentUser never returns null, so only a blank uid makes this false.
     */
    public boolean hasUserId() {
        return !StringUtil.isBlank(getCurrentUser().uid);
    }

    /**
     * Loads the saved user only when prefs hold a user id. If nothing loads, an empty User is
     * cached, so later calls do not retry the load until logout clears the field.
     */
    public User getCurrentUser() {
        if (currentUser == null &&
                !StringUtil.isBlank(AppPrefs.getInstance().getCurrentUserId())) {
            currentUser = (User) BundleUtils.load(SwingersApplication.getInstance(),
                    "user");
        }

        if (currentUser == null) {
            currentUser = new User();
        }

        return currentUser;
    }

    /**
     * Builds the channel name, "vip" plus the level, and a sex tag for types 1, 2 and 4 only.
     * Example: vip_lv 3 and type 2 give {channel, "vip3", "sex2"}. logout uses the same builder,
     * so it removes what login set as long as those user fields are unchanged.
     */
    public Set<String> buildPushTags(Context context, User user) {
        Set<String> tags = new HashSet<>();
        tags.add(AppUtils.getChannelName(context));
        tags.add("vip" + user.vip_lv);
        if (user.type == 1) {
            tags.add("sex1");
        } else if (user.type == 2) {
            tags.add("sex2");
        } else if (user.type == 4) {
            tags.add("sex4");
        }

        return tags;
    }

    public interface LogoutCallback {
        void onSuccess();
        void onError();
    }

    /**
     * Clears push, prefs, config, in-memory state and caches in sequence. IM logout is
     * asynchronous and drives the callback, while Analytics and LocalDataManager run at once
     * without waiting for it.
     */
    public void logout(Context context, LogoutCallback callback) {
        PushUtils.deleteAlias(context);
        // Must run before currentUser is cleared below. After that, getCurrentUser would return an
        // empty user and the tags built would not match those registered.
        PushUtils.deleteTags(context, buildPushTags(context, getCurrentUser()));

        AppPrefs.getInstance().setCurrentUserId(null);
        AppPrefs.getInstance().setToken(null);

        ActivityStack.getInstance().setMeConfig(null);

        setLoggedIn(false);
        currentUser = null;

        SwingersApplication.getInstance().setUserToken(null);

        IMManager.getInstance().clearUserCache();

        UserCacheManager.getInstance().clear();

        SpannableCache.getInstance().clear();

        IMManager.getInstance().logoutEasemob(new IMManager.LogoutListener() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int status, String message) {
                if (callback != null) {
                    callback.onError();
                }
            }
        });

        Analytics.onLogout();

        LocalDataManager.getInstance(context).onLogout();
    }

    /**
     * Resumes push if it was stopped, then sends the alias and tags again only when they differ
     * from the values saved in AppPrefs. user.uid must be non-null.
     */
    public void updatePushRegistration(Context context, User user) {
        if (JPushInterface.isPushStopped(context)) {
            JPushInterface.resumePush(context);
        }

        String savedUid = AppPrefs.getInstance().getJpushAlias();
        Set<String> savedTags = AppPrefs.getInstance().getJpushTags();

        Set<String> currentTags = buildPushTags(context, user);

        String uid = user.uid;
        if (!uid.equals(savedUid)) {
            PushUtils.setAlias(context, uid);
        }

        if (!currentTags.equals(savedTags)) {
            PushUtils.setTags(context, currentTags);
        }
    }

    /**
     * Saves the user under "user" before setting it in memory, so getCurrentUser can restore it
     * after a restart.
     */
    public void login(Context context, LoginResponse response) {
        final User user = response.getUser();

        AppPrefs.getInstance().setCurrentUserId(user.uid);
        AppPrefs.getInstance().setToken(response.getToken());
        ActivityStack.getInstance().setMeConfig(response.getMeConfig());

        SwingersApplication.getInstance().setUserToken(response.getToken());
        BundleUtils.save(context, user, "user");

        setLoggedIn(true);
        setCurrentUser(user);
        updatePushRegistration(context, user);

        if (!TextUtils.isEmpty(user.easemob_account) &&
                !TextUtils.isEmpty(user.easemob_pwd)) {
            IMManager.getInstance().loginEasemob(user);
        } else {
            // With no IM credentials, an account is registered inline and its credentials are
            // saved to the bundle again before logging in. Any exception silently skips IM login.
            try {
                EaseMobRegistResponse registResponse =
                        IMManager.getInstance().registerEaseMobAccount();
                user.easemob_account = registResponse.getEasemobAccount();
                user.easemob_pwd = registResponse.getEasemobPwd();
                BundleUtils.save(context, user, "user");
                IMManager.getInstance().loginEasemob(user);
            } catch (Exception e) {
            }
        }

        Analytics.onLogin(user.uid);

        // Enables or disables both share activities as components, according to AccountManager's
        // share flag.
        boolean enableShare = !AccountManager.getInstance().isShareDisabled();
        AppUtils.setComponentEnabled(context, ShareImageActivity.class, enableShare);
        AppUtils.setComponentEnabled(context, ShareTimelinePublicActivity.class, enableShare);
    }

    /**
     * A null user is ignored, so this cannot clear the session; logout clears the field directly.
     */
    public void setCurrentUser(User user) {
        if (user != null) {
            this.currentUser = user;
        }
    }

    private UserSession() {  }
}
