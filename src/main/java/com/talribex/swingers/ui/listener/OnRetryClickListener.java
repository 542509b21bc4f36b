package com.talribex.swingers.ui.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * Click callback used both on views and on dialog buttons. As a View.OnClickListener it drops
 * clicks that follow the previous one too closely and passes the view id; dialogs pass the index
 * of the button or item clicked.
 */
public abstract class OnRetryClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_INTERVAL = 500;

    private long lastClickTime;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_CLICK_INTERVAL) {
            return;
        }
        lastClickTime = now;
        onClick(v.getId());
    }

    public abstract void onClick(int which);
}
