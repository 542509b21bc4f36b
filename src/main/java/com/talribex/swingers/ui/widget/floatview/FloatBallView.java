package com.talribex.swingers.ui.widget.floatview;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The voice-call ball on the home screen; while floating it bobs gently up and down.
 */
public class FloatBallView extends AppCompatImageView {

    private ObjectAnimator animator;

    public FloatBallView(Context context) {
        super(context);
    }

    public FloatBallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatBallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startFloating() {
        if (animator == null) {
            float distance = 6 * getResources().getDisplayMetrics().density;
            animator = ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, -distance, distance);
            animator.setDuration(1200);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.REVERSE);
        }
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    public void stopFloating() {
        if (animator != null) {
            animator.cancel();
        }
        setTranslationY(0);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopFloating();
        super.onDetachedFromWindow();
    }
}
