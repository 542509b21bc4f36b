/*
 * Implements both AbsListView scroll callbacks as empty methods, so a subclass overrides only the
 * one it needs.
 */
package com.talribex.swingers.ui.listener;

import android.widget.AbsListView;

/**
 * AbsListView.OnScrollListener with empty callbacks.
 */
public abstract class SimpleScrollListener implements AbsListView.OnScrollListener {

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
