package com.talribex.swingers.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Follows the soft keyboard of a window: reports the space it takes at the bottom, and when it
 * closes.
 */
public class SoftKeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface InputListener {
        /** The keyboard now covers bottom pixels of the window (0 when closed). */
        default void adjustForKeyboard(int bottom) {
        }

        /** The keyboard has closed. */
        default void scrollToTop() {
        }

        /** The height an input panel must take to sit where the keyboard is. */
        default void onPanelHeightChanged(int panelHeight) {
        }
    }

    private final View rootView;
    private InputListener listener;
    private int lastBottom = -1;

    public SoftKeyboardWatcher(View rootView) {
        this.rootView = rootView;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setListener(InputListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        if (listener == null) {
            return;
        }
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        int bottom = Math.max(0, rootView.getRootView().getHeight() - visible.bottom);
        if (bottom == lastBottom) {
            return;
        }
        boolean closed = lastBottom > 0 && bottom == 0;
        lastBottom = bottom;
        listener.adjustForKeyboard(bottom);
        if (bottom > 0) {
            listener.onPanelHeightChanged(bottom);
        }
        if (closed) {
            listener.scrollToTop();
        }
    }
}
