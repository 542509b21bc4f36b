package com.talribex.swingers.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import java.lang.reflect.Field;

/**
 * Toolbar that exposes its private title view, e.g. to fade the title colour while scrolling.
 */
public class AppToolbar extends Toolbar {

    public AppToolbar(Context context) {
        super(context);
    }

    public AppToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AppToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Reads Toolbar's mTitleTextView field. The view exists only once a non-empty title has been
     * set; null before that or if the field cannot be read.
     */
    public TextView getTitleTextViewByReflect() {
        try {
            Field field = Toolbar.class.getDeclaredField("mTitleTextView");
            field.setAccessible(true);
            return (TextView) field.get(this);
        } catch (Exception e) {
            return null;
        }
    }
}
