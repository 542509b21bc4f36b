/*
 * Adapts the load-more check to a staggered grid, where each span has its own last visible item.
 */
package com.talribex.swingers.ui.listener;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Load-more trigger for a StaggeredGridLayoutManager; the last visible position is the largest
 * over all spans.
 */
public class OnStaggeredLoadMoreScrollListener extends OnLoadMoreScrollListener {

    public OnStaggeredLoadMoreScrollListener(OnLoadMoreListener listener) {
        super(listener);
    }

    @Override
    protected int findLastVisibleItemPosition(RecyclerView.LayoutManager layoutManager) {
        // Passing null lets the manager allocate the array, one entry per span.
        int[] positions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
        // Starts at NO_POSITION (-1); with spans ending at 7 and 9 the result is 9, and with no
        // visible items it stays -1, so no load is requested.
        int last = RecyclerView.NO_POSITION;
        for (int position : positions) {
            last = Math.max(last, position);
        }
        return last;
    }
}
