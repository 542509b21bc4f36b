/*
 * Wraps an Android CountDownTimer ticking each second, passing the remaining milliseconds and the
 * end to a listener; start and cancel go straight to the timer.
 */
package com.talribex.swingers.util.timer;

import android.os.CountDownTimer;

/**
 * A one-second countdown over the given milliseconds, reported to its listener on the main thread.
 */
public class CountDown {

    private static final long TICK_MS = 1000L;

    private final CountDownTimer timer;
    private CountDownListener listener;

    public CountDown(long millis) {
        timer = new CountDownTimer(millis, TICK_MS) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Read at each callback, so a listener set after start still gets later ticks;
                // with none set, ticks and the end are dropped.
                if (listener != null) {
                    listener.onCountDownTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                if (listener != null) {
                    listener.onTimeUp();
                }
            }
        };
    }

    public void setListener(CountDownListener listener) {
        this.listener = listener;
    }

    public void start() {
        timer.start();
    }

    public void cancel() {
        timer.cancel();
    }
}
