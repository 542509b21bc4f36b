/*
 * A Handler bound to the main looper that holds its host only weakly. It forwards each message to
 * onMessageReceived only while the host is still reachable, so queued messages do not keep the
 * host alive.
 */
package com.talribex.swingers.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

public abstract class MainWeakMessageHandler<T> extends Handler {

    WeakReference<T> reference;

    public MainWeakMessageHandler(T host) {
        super(Looper.getMainLooper());
        reference = new WeakReference<>(host);
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        super.handleMessage(msg);
        // Messages that arrive after the host has been collected are dropped silently.
        if (reference != null && reference.get() != null) {
            onMessageReceived(this, msg, reference.get());
        }
    }

    public abstract void onMessageReceived(Handler handler, Message msg, T host);
}
