/*
 * Starts the incoming voice call flow when a call broadcast arrives, but only when both the app
 * login and the IM client login exist. Any type other than "voice" is ignored.
 */
package com.talribex.swingers.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talribex.swingers.util.VoiceCallManager;
import com.talribex.swingers.util.Validator;
import com.hyphenate.chat.EMClient;

/**
 * Receives incoming call broadcasts
 *
 */
public class CallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Validator.isLoggedIn()) {
            return;
        }

        // The IM client must also have logged in earlier. Without either login the broadcast is
        // dropped silently.
        if (!EMClient.getInstance().isLoggedInBefore()) {
            return;
        }

        String from = intent.getStringExtra("from");
        String type = intent.getStringExtra("type");

        if ("voice".equals(type)) {
            VoiceCallManager.getInstance(context).startIncomingCall(from);
        }
    }
}
