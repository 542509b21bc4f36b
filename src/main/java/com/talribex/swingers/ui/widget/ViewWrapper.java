package com.talribex.swingers.ui.widget;

import android.view.View;
import android.view.ViewGroup;

/**
 * Gives ObjectAnimator "alpha" and "trueWidth" properties on a view; trueWidth animates the
 * layout width.
 */
public class ViewWrapper {

    private final View target;

    public ViewWrapper(View target) {
        this.target = target;
    }

    public float getAlpha() {
        return target.getAlpha();
    }

    public void setAlpha(float alpha) {
        target.setAlpha(alpha);
    }

    public int getTrueWidth() {
        return target.getLayoutParams().width;
    }

    public void setTrueWidth(int width) {
        ViewGroup.LayoutParams params = target.getLayoutParams();
        params.width = width;
        target.setLayoutParams(params);
    }
}
