/*
 * Receives the JPush results of alias, tag, tag-check and mobile-number operations. Each result
 * goes to the shared PushSettingsHandler singleton before the base JPushMessageReceiver runs its
 * own handling. The receiver keeps no state of its own; follow-up logic lives in the handler.
 */
package com.talribex.swingers.receiver;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.talribex.swingers.util.PushSettingsHandler;

public class PushSettingResultReceiver extends JPushMessageReceiver {
    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        // In every override the handler sees the result first and the super call comes last.
        PushSettingsHandler.getInstance().onAliasOperatorResult(context, jPushMessage);

        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        PushSettingsHandler.getInstance().onCheckTagOperatorResult(context, jPushMessage);

        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        PushSettingsHandler.getInstance().onMobileNumberOperatorResult(context, jPushMessage);

        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        PushSettingsHandler.getInstance().onTagOperatorResult(context, jPushMessage);

        super.onTagOperatorResult(context, jPushMessage);
    }
}
