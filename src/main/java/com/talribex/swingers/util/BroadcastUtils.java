/*
 * Thin wrappers over LocalBroadcastManager. send builds an Intent with only the action, so
 * receivers match on the action alone and get no extras. Each register should be paired with
 * unregister when its owner goes away, or the manager keeps holding the receiver.
 */
package com.talribex.swingers.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * In-app broadcasts (actions such as "com.talribex.swingers.action_hide_voice_ball"); they never
 * leave the process.
 */
public class BroadcastUtils {

    public static void send(Context context, String action) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action));
    }

    public static void register(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    public static void unregister(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }
}
