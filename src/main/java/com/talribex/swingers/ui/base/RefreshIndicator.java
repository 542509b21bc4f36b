/*
 * Wraps a view for pull-to-refresh by building the wrapper frame once, in the constructor. The
 * touch listener and setRefreshing share one refreshing flag. A gesture that begins with the
 * target already at its top records its y position. A later move more than the pull distance below
 * that point, while not refreshing and with the host enabled, sets the flag and calls the host's
 * onRefresh. The flag stays set until setRefreshing(false), and further pulls are ignored until
 * then.
 */
package com.talribex.swingers.ui.base;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Pull-to-refresh for the SwipeRefresh bases: wraps a scrolling view in a frame with a progress
 * bar along its top edge, and asks its host to refresh when the view, scrolled to the top, is
 * pulled down far enough.
 */
final class RefreshIndicator {

    interface Host {
        boolean isRefreshEnabled();

        void onRefresh();
    }

    /**
     * Converted to pixels with the display density, so at density 2.0 a pull must go beyond 160
     * px.
     */
    private static final int PULL_DISTANCE_DP = 80;

    private final FrameLayout layout;

    private final ProgressBar progressBar;

    private boolean refreshing;

    RefreshIndicator(final View target, final Host host) {
        Context context = target.getContext();
        layout = new FrameLayout(context);
        // The target is added first, so the progress bar added after it draws over the target's
        // top edge.
        layout.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(View.GONE);
        layout.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        final float pullDistance = PULL_DISTANCE_DP * context.getResources().getDisplayMetrics().density;
        target.setOnTouchListener(new View.OnTouchListener() {
            // -1 means no pull is armed: the gesture began with content above, a refresh already
            // fired, or the gesture ended.
            private float downY = -1;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // canScrollVertically(-1) is true when content lies above, so a pull is
                        // armed only when the view is at its top.
                        downY = v.canScrollVertically(-1) ? -1 : event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (downY >= 0 && !refreshing && host.isRefreshEnabled()
                                && event.getY() - downY > pullDistance) {
                            // Disarming here makes one gesture fire at most one refresh, however
                            // far it keeps moving.
                            downY = -1;
                            setRefreshing(true);
                            host.onRefresh();
                        }
                        break;
                    default:
                        // ACTION_UP, ACTION_CANCEL and any other action end the gesture, so the
                        // next pull must start with a fresh ACTION_DOWN.
                        downY = -1;
                        break;
                }
                // Never consumes, so the view keeps scrolling and clicking as usual.
                return false;
            }
        });
    }

    View getView() {
        return layout;
    }

    void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        progressBar.setVisibility(refreshing ? View.VISIBLE : View.GONE);
    }
}
