package com.talribex.swingers.ui.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.talribex.swingers.R;

import java.util.HashMap;
import java.util.Map;

/**
 * "Get code" button that counts down 60 s after a code request and stays disabled meanwhile. The
 * end time is kept per screen and button id for the process, so a reopened screen can resume it
 * with startCounting while isCounting is true.
 */
public class TimerButton extends AppCompatButton {

    private static final long COUNT_MILLIS = 60 * 1000L;
    private static final Map<String, Long> END_TIMES = new HashMap<>();

    private CharSequence normalText;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            updateCountdown();
        }
    };

    public TimerButton(Context context) {
        super(context);
    }

    public TimerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimerButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private String getKey() {
        return getContext().getClass().getName() + "#" + getId();
    }

    /**
     * True while a countdown started here (or on an earlier instance of this screen) runs.
     */
    public boolean isCounting() {
        Long end = END_TIMES.get(getKey());
        return end != null && end > SystemClock.elapsedRealtime();
    }

    /**
     * Starts a 60 s countdown, or resumes the one still running for this screen.
     */
    public void startCounting() {
        if (!isCounting()) {
            END_TIMES.put(getKey(), SystemClock.elapsedRealtime() + COUNT_MILLIS);
        }
        if (normalText == null) {
            normalText = getText();
        }
        setEnabled(false);
        removeCallbacks(tick);
        updateCountdown();
    }

    private void updateCountdown() {
        Long end = END_TIMES.get(getKey());
        long left = end == null ? 0 : end - SystemClock.elapsedRealtime();
        if (left > 0) {
            setText(getContext().getString(R.string.timer_button_seconds, (int) ((left + 999) / 1000)));
            postDelayed(tick, Math.min(left, 1000));
        } else {
            END_TIMES.remove(getKey());
            setText(normalText);
            setEnabled(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
