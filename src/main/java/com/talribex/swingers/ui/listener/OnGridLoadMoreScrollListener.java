/*
 * Supplies GridLayoutManager's last visible position, which the base listener compares with
 * itemCount - 1.
 */
package com.talribex.swingers.ui.listener;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Load-more trigger for a GridLayoutManager.
 */
public class OnGridLoadMoreScrollListener extends OnLoadMoreScrollListener {

    public OnGridLoadMoreScrollListener(OnLoadMoreListener listener) {
        super(listener);
    }

    @Override
    protected int findLastVisibleItemPosition(RecyclerView.LayoutManager layoutManager) {
        // Throws ClassCastException if the RecyclerView uses any other layout manager.
        return ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
    }
}
