package com.talribex.swingers.util;

import android.widget.TextView;

/**
 * Null-safe text access on TextViews and EditTexts.
 */
public class TextViewUtils {

    /** Sets the text; null shows as empty. */
    public static void setText(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text == null ? "" : text);
        }
    }

    public static void setText(TextView view, int resId) {
        if (view != null) {
            view.setText(resId);
        }
    }

    /** The current text, "" for a missing view. */
    public static String getText(TextView view) {
        if (view == null || view.getText() == null) {
            return "";
        }
        return view.getText().toString();
    }
}
