package com.talribex.swingers.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root layout of the chat fragment. The fragment hides it through setSupportVisibility once its
 * exit animation has run.
 */
public class ChatRelativeLayout extends RelativeLayout {

    public ChatRelativeLayout(Context context) {
        super(context);
    }

    public ChatRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSupportVisibility(int visibility) {
        if (getVisibility() != visibility) {
            setVisibility(visibility);
        }
    }
}
