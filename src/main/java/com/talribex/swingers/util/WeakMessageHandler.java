/*
 * A Handler that holds its host weakly and uses the default constructor, which binds it to the
 * looper of the thread that creates it. Messages are forwarded only while the host is still
 * reachable.
 */
package com.talribex.swingers.util;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

public abstract class WeakMessageHandler<T> extends Handler {

    WeakReference<T> reference;

    public WeakMessageHandler(T host) {
        reference = new WeakReference<>(host);
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        super.handleMessage(msg);
        // Reads the reference once and keeps the strong local, so the host cannot be collected
        // between the check and the call.
        T host = reference != null ? reference.get() : null;
        if (host != null) {
            onMessageReceived(this, msg, host);
        }
    }

    public abstract void onMessageReceived(Handler handler, Message msg, T host);
}
