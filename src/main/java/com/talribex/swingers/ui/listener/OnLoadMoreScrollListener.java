package com.talribex.swingers.ui.listener;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks its OnLoadMoreListener for more rows when a scroll brings the last item into view, as long
 * as more rows exist, no load is running and loading is enabled. Subclasses find the last visible
 * position for their layout manager.
 */
public abstract class OnLoadMoreScrollListener extends RecyclerView.OnScrollListener {

    private final OnLoadMoreListener listener;

    private boolean hasMore = true;

    private boolean loading = false;

    private boolean loadingEnabled = true;

    public OnLoadMoreScrollListener(OnLoadMoreListener listener) {
        this.listener = listener;
    }

    protected abstract int findLastVisibleItemPosition(RecyclerView.LayoutManager layoutManager);

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (dx == 0 && dy == 0) {
            return;
        }
        if (!hasMore || loading || !loadingEnabled || listener == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        int itemCount = layoutManager.getItemCount();
        if (itemCount > 0 && findLastVisibleItemPosition(layoutManager) >= itemCount - 1) {
            listener.onLoadMoreRequested();
        }
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setLoadingEnabled(boolean loadingEnabled) {
        this.loadingEnabled = loadingEnabled;
    }
}
