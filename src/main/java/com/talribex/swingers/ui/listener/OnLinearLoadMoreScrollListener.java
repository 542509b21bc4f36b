/*
 * Supplies LinearLayoutManager's last visible position, which the base listener compares with
 * itemCount - 1.
 */
package com.talribex.swingers.ui.listener;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Load-more trigger for a LinearLayoutManager.
 */
public class OnLinearLoadMoreScrollListener extends OnLoadMoreScrollListener {

    public OnLinearLoadMoreScrollListener(OnLoadMoreListener listener) {
        super(listener);
    }

    @Override
    protected int findLastVisibleItemPosition(RecyclerView.LayoutManager layoutManager) {
        // Throws ClassCastException if the RecyclerView uses any other layout manager.
        return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
    }
}
