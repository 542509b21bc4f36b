/*
 * Measures the keyboard on every global-layout pass of the root view, starting as soon as the
 * constructor registers the listener; no unregister is done here, so the helper lives as long as
 * that view tree. Each pass compares the root view's full height with the bottom of the visible
 * window frame and tells the listeners about the result.
 */
package com.talribex.swingers.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches a window's root view for the soft keyboard showing (with its height) and going away.
 */
public class KeyboardHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface InputListener {
        void onKeyboardShown(int height);

        void onKeyboardRestored();
    }

    // Less than this is a navigation or status bar, not a keyboard.
    private static final int MIN_KEYBOARD_DP = 100;

    private final View rootView;
    private final List<InputListener> listeners = new ArrayList<>();
    private boolean keyboardShown;

    public KeyboardHelper(View rootView) {
        this.rootView = rootView;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * Duplicates are ignored, so each listener is called once per event.
     */
    public void addListener(InputListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(InputListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        // The part of the root view hidden below the visible frame: a root of 2000 pixels with the
        // frame ending at 1200 gives 800.
        int height = rootView.getRootView().getHeight() - visible.bottom;
        float density = rootView.getResources().getDisplayMetrics().density;
        // At a density of 2.75 the threshold is 275 pixels, so the 800 above counts as a keyboard.
        boolean shown = height > MIN_KEYBOARD_DP * density;
        // onKeyboardShown repeats on every layout pass while the gap stays large;
        // onKeyboardRestored fires once, and only after a shown state.
        if (shown) {
            keyboardShown = true;
            // A copy is iterated so a listener may add or remove listeners from inside its
            // callback.
            for (InputListener listener : new ArrayList<>(listeners)) {
                listener.onKeyboardShown(height);
            }
        } else if (keyboardShown) {
            keyboardShown = false;
            for (InputListener listener : new ArrayList<>(listeners)) {
                listener.onKeyboardRestored();
            }
        }
    }
}
