/*
 * Stand-in for the JPush push SDK, which can't be had here: base of the app's receiver for alias
 * and tag operation results (declared in the manifest for cn.jpush.android.intent.RECEIVE_MESSAGE).
 * JPushInterface broadcasts each result to it; onReceive dispatches by operation.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    public static final String EXTRA_OPERATION = "cn.jpush.android.OPERATION";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.JPUSH_MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        Object message = intent.getSerializableExtra(EXTRA_MESSAGE);
        if (!(message instanceof JPushMessage)) {
            return;
        }
        if ("alias".equals(intent.getStringExtra(EXTRA_OPERATION))) {
            onAliasOperatorResult(context, (JPushMessage) message);
        } else if ("tags".equals(intent.getStringExtra(EXTRA_OPERATION))) {
            onTagOperatorResult(context, (JPushMessage) message);
        }
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
    }
}
