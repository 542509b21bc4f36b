package com.talribex.swingers.util.timer;

/**
 * Ticks and end of a CountDown.
 */
public interface CountDownListener {
    void onCountDownTick(long millisUntilFinished);

    void onTimeUp();
}
