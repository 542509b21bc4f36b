package com.talribex.swingers.ui.widget.zoomable;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Tap handling for a ZoomableDraweeView: a double tap zooms to 2x at the tapped point, or back to
 * 1x when already zoomed.
 */
public class ZoomableTapListener extends GestureDetector.SimpleOnGestureListener {

    private static final float DOUBLE_TAP_SCALE = 2f;

    private final ZoomableDraweeView draweeView;

    public ZoomableTapListener(ZoomableDraweeView draweeView) {
        this.draweeView = draweeView;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_UP) {
            if (draweeView.getScale() > 1f) {
                draweeView.resetZoom();
            } else {
                draweeView.zoomTo(DOUBLE_TAP_SCALE, e.getX(), e.getY());
            }
        }
        return true;
    }
}
