package com.talribex.swingers.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.talribex.swingers.model.entity.BaseUser;
import com.talribex.swingers.model.entity.ImageBrowseParam;
import com.talribex.swingers.model.entity.TimelineGreet;
import com.talribex.swingers.ui.activity.HomeActivity;
import com.talribex.swingers.ui.activity.WebViewActivity;
import com.talribex.swingers.ui.activity.chat.SingleChatActivity;
import com.talribex.swingers.ui.activity.photo.ZoomableImageActivity;
import com.talribex.swingers.ui.activity.photo.ZoomableImagePageActivity;
import com.talribex.swingers.ui.activity.user.UserActivity;
import com.talribex.swingers.ui.activity.user.photo.PhotoManageActivity;
import com.talribex.swingers.ui.activity.user.photo.UserPhotoActivity;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Navigation between the screens and reading of the extras they are started with.
 */
public class IntentUtils {

    // extras

    public static String getStringExtra(Intent intent, String key) {
        return intent == null ? null : intent.getStringExtra(key);
    }

    public static int getIntExtra(Intent intent, String key, int def) {
        return intent == null ? def : intent.getIntExtra(key, def);
    }

    public static Serializable getSerializableExtra(Intent intent, String key) {
        return intent == null ? null : intent.getSerializableExtra(key);
    }

    /** The user a screen is about (extra "user"). */
    public static BaseUser getUser(Intent intent) {
        Serializable user = getSerializableExtra(intent, "user");
        return user instanceof BaseUser ? (BaseUser) user : null;
    }

    /** The page a WebViewActivity shows (extra "url"). */
    public static String getUrl(Intent intent) {
        return getStringExtra(intent, "url");
    }

    // fragments

    public static <T extends Fragment> T findFragment(FragmentActivity activity, Class<T> clazz) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (clazz.isInstance(fragment)) {
                return clazz.cast(fragment);
            }
        }
        return null;
    }

    public static Fragment findFragmentByTag(FragmentActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    // screens

    /** Opens Home as the only screen of the task. */
    public static void startMainActivity(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /** Leaves to the launcher instead of closing the task. */
    public static void backToLauncher(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /** Shows the url in the in-app browser. */
    public static void openUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openLocationSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }

    private static Intent profileIntent(Context context, BaseUser user) {
        Intent intent = new Intent(context, UserActivity.class);
        intent.putExtra("user", user);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static void openUserProfile(Context context, BaseUser user) {
        if (context == null || user == null) {
            return;
        }
        context.startActivity(profileIntent(context, user));
    }

    /** Opens the profile of the user who sent a greet; the result comes back with requestCode. */
    public static void startProfileForResult(Activity activity, BaseUser user, TimelineGreet greet, int requestCode) {
        Intent intent = profileIntent(activity, user);
        intent.putExtra("greet", greet);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startChat(Context context, BaseUser user) {
        startChat(context, user, null);
    }

    /** Opens the chat with the user, with preContent already typed in when given. */
    public static void startChat(Context context, BaseUser user, String preContent) {
        if (context == null || user == null) {
            return;
        }
        Intent intent = new Intent(context, SingleChatActivity.class);
        intent.putExtra("user", user);
        if (preContent != null) {
            intent.putExtra("pre_content", preContent);
        } else if (context instanceof Activity) {
            // A profile opened from a greet (startProfileForResult) hands the greet on: the chat answers it.
            intent.putExtra("greet", getSerializableExtra(((Activity) context).getIntent(), "greet"));
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The album of the user: my own album screen for me, the other user's album otherwise. */
    public static void openUserPhotos(Context context, BaseUser user) {
        if (context == null || user == null) {
            return;
        }
        Intent intent;
        if (user.equals(UserSession.getInstance().getCurrentUser())) {
            intent = new Intent(context, PhotoManageActivity.class);
        } else {
            intent = new Intent(context, UserPhotoActivity.class);
            intent.putExtra("user", user);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** A timed private photo opens alone (countdown, screenshot guard); others in the pager. */
    public static void startImageBrowse(Activity activity, ImageBrowseParam param) {
        if (activity == null || param == null) {
            return;
        }
        if (param.hasTimer) {
            Intent intent = new Intent(activity, ZoomableImageActivity.class);
            intent.putExtra("params", param);
            activity.startActivity(intent);
            activity.overridePendingTransition(0, 0);
        } else {
            ArrayList<ImageBrowseParam> list = new ArrayList<>();
            list.add(param);
            startImageBrowse(activity, list, 0);
        }
    }

    /** Several pictures in the pager, opened at position. */
    public static void startImageBrowse(Activity activity, ArrayList<ImageBrowseParam> params, int position) {
        Intent intent = new Intent(activity, ZoomableImagePageActivity.class);
        intent.putParcelableArrayListExtra("params", params);
        intent.putExtra("position", position);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Android 8.0 refuses a fixed orientation on translucent activities ("Only fullscreen opaque
     * activities can request orientation"); the requested orientation is cleared before onCreate.
     */
    public static void fixOrientation(Activity activity) {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo info = (ActivityInfo) field.get(activity);
            if (info != null) {
                info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            }
        } catch (Exception e) {
            // Nothing to fix on this runtime.
        }
    }
}
