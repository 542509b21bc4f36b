/*
 * Handles JPush broadcasts. Registration, custom-message and notification-received actions are
 * only logged. A tapped notification is routed to a screen according to the JSON in its extras.
 * Routing runs only for a logged-in user, and every other outcome falls back to the splash screen,
 * including bad JSON, an unknown type or a party with no id. After routing, the tap is reported
 * back to JPush with its message id.
 */
package com.talribex.swingers.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.talribex.swingers.ui.activity.SplashActivity;
import com.talribex.swingers.ui.activity.act.ActDetailActivity;
import com.talribex.swingers.ui.activity.chat.VoiceMatchCallActivity;
import com.talribex.swingers.ui.activity.user.photo.PhotoManageActivity;
import com.talribex.swingers.util.BroadcastUtils;
import com.talribex.swingers.util.JsonFields;
import com.talribex.swingers.util.Logger;
import com.talribex.swingers.util.Validator;

import org.json.JSONObject;

/**
 * Push 消息接收器
 */
public class PushReceiver extends BroadcastReceiver {

    private static final String TAG = "JPush";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Without extras nothing is logged, routed or reported.
        if (bundle == null) {
            return;
        }

        String action = intent.getAction();

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(action)) {
            Logger.debug(TAG, "ACTION_REGISTRATION_ID");

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)) {
            Logger.debug(TAG, "ACTION_MESSAGE_RECEIVED");

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) {
            Logger.debug(TAG, "ACTION_NOTIFICATION_RECEIVED");
            onNotificationReceived(context, bundle);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
            Logger.debug(TAG, "ACTION_NOTIFICATION_OPENED");
            handleOpenedNotification(context, bundle);

        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(action)) {
            //do nothing

        } else {
            // Unknown actions are logged as a warning and otherwise ignored.
            Logger.warn(TAG, "[MyReceiver] Unhandled intent - " + action);
        }
    }

    private void onNotificationReceived(Context context, Bundle bundle) {
        //do nothing
    }

    /**
     * The opened flag records whether a specific screen was started. It stays false on every
     * failure path, so the splash fallback runs exactly when no routed screen was launched.
     */
    private void handleOpenedNotification(Context context, Bundle bundle) {
        boolean opened = false;

        if (bundle.containsKey(JPushInterface.EXTRA_EXTRA)
                && Validator.isLoggedIn()) {
            String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);

            try {
                JSONObject json = new JSONObject(extra);
                String type = JsonFields.getString(json, "type");

                // The "ru" flag triggers a user-info refresh broadcast. It is sent before the type
                // routing and independently of it, even when the type is unknown.
                if (JsonFields.getBoolean(json, "ru")) {
                    BroadcastUtils.send(context, "com.talribex.swingers.action.user_info_updated");
                }

                if ("my_album".equals(type)) {
                    openPhotoManage(context);
                    opened = true;

                } else if ("party".equals(type)) {
                    // Example: {"type":"party","id":"12"} opens ActDetailActivity with extra "act"
                    // set to "12". An empty or missing id leaves opened false, so the splash opens
                    // instead.
                    String actId = JsonFields.getString(json, "id");
                    if (!TextUtils.isEmpty(actId)) {
                        openActDetail(context, actId);
                        opened = true;
                    }

                } else if ("voice".equals(type)) {
                    openVoiceMatchCall(context);
                    opened = true;
                }

            } catch (Exception ignore) {
                // Any exception, such as invalid JSON, is only printed. Opened is still false
                // unless a launch already succeeded, so the splash still opens.
                ignore.printStackTrace();
            }

        }

        if (!opened) {
            openSplash(context);
        }

        // 上报通知被点击
        JPushInterface.reportNotificationOpened(context, bundle.getString(JPushInterface.EXTRA_MSG_ID));
    }

    private void openActDetail(Context context, String actId) {
        Intent intent = new Intent(context, ActDetailActivity.class);
        // NEW_TASK is needed because a receiver's context is not an Activity and cannot start one
        // into an existing task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("act", actId);
        intent.putExtra("from_push", true);
        context.startActivity(intent);
    }

    private void openPhotoManage(Context context) {
        Intent intent = new Intent(context, PhotoManageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("from_push", true);
        context.startActivity(intent);
    }

    private void openVoiceMatchCall(Context context) {
        Intent intent = new Intent(context, VoiceMatchCallActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("from_push", true);
        context.startActivity(intent);
    }

    private void openSplash(Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // ACTION_MAIN plus the LAUNCHER category give this intent the same shape as a launcher
        // start of the app.
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.putExtra("from_push", true);
        context.startActivity(intent);
    }
}
