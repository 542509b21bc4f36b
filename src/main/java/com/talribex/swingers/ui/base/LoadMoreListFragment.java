/*
 * Fragment counterpart of the RecyclerView load-more screen, paired with a PageListPresenter.
 * onActivityCreated checks and stores the presenter. attachScrollListener chooses a grid, linear
 * or staggered scroll listener and gives it this fragment as its OnLoadMoreListener, and
 * onLoadMoreRequested turns each request into presenter.loadNextPage. The presenter answers
 * through the MultiStateView callbacks, which toggle the adapter's footer flags and redraw just
 * the last adapter position.
 */
package com.talribex.swingers.ui.base;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.talribex.swingers.presenter.BasePresenter;
import com.talribex.swingers.presenter.PageListPresenter;
import com.talribex.swingers.view.callback.MultiStateView;
import com.talribex.swingers.ui.adapter.BaseLoadMoreAdapter;
import com.talribex.swingers.ui.adapter.BaseRecyclerViewAdapter;
import com.talribex.swingers.ui.listener.OnGridLoadMoreScrollListener;
import com.talribex.swingers.ui.listener.OnLinearLoadMoreScrollListener;
import com.talribex.swingers.ui.listener.OnLoadMoreListener;
import com.talribex.swingers.ui.listener.OnLoadMoreScrollListener;
import com.talribex.swingers.ui.listener.OnStaggeredLoadMoreScrollListener;

public abstract class LoadMoreListFragment extends SwipeRefreshListFragment implements MultiStateView, OnLoadMoreListener {

    private BaseLoadMoreAdapter loadMoreAdapter;

    private PageListPresenter presenter;

    private OnLoadMoreScrollListener scrollListener;

    /**
     * Throws IllegalArgumentException unless the presenter is a PageListPresenter, so later calls
     * can use it as that type without checks.
     */
    private void initPresenter() {
        final BasePresenter presenter = getPresenter();
        if (!(presenter instanceof PageListPresenter)) {
            throw new IllegalArgumentException("LoadMoreListFragment should use a LoadMorePresenter");
        } else {
            this.presenter = (PageListPresenter) presenter;
        }
    }

    @Override
    public void setRefreshing(boolean hasMore) {
        // The hasMore value is passed to the scroll listener, which exists only after
        // attachScrollListener has run; before that, scrollListener is null.
        scrollListener.setHasMore(hasMore);
    }

    @Override
    public void setAdapter(BaseRecyclerViewAdapter adapter) {
        // The footer methods used below exist only on BaseLoadMoreAdapter, so other adapters are
        // refused before the superclass sees them.
        if (!(adapter instanceof BaseLoadMoreAdapter)) {
            throw new IllegalArgumentException("LoadMoreList adapter must extends BaseLoadMoreAdapter");
        }
        this.loadMoreAdapter = (BaseLoadMoreAdapter) adapter;
        super.setAdapter(loadMoreAdapter);
    }

    @Override
    public void onLoadMore() {
        if (loadMoreAdapter != null) {
            // The footer is assumed to be the last adapter position, so only that row is rebound:
            // 5 items means position 4. A count of 0 skips the notification.
            loadMoreAdapter.setLoadMoreVisible(false);
            final int itemCount = loadMoreAdapter.getItemCount();
            if (itemCount > 0) {
                loadMoreAdapter.notifyItemChanged(itemCount - 1);
            }
        }
    }

    @Override
    public void onLoadMoreEnd() {
        if (loadMoreAdapter != null) {
            // Makes the footer visible again and rebinds the last row, mirroring onLoadMore.
            loadMoreAdapter.setLoadMoreVisible(true);
            final int itemCount = loadMoreAdapter.getItemCount();
            if (itemCount > 0) {
                loadMoreAdapter.notifyItemChanged(itemCount - 1);
            }
        }
    }

    @Override
    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        if (loadMoreAdapter != null) {
            // The footer is shown and the flag is handed to setLoadMoreFailed as is, then the last
            // row is rebound.
            loadMoreAdapter.setLoadMoreVisible(true);
            loadMoreAdapter.setLoadMoreFailed(loadMoreEnabled);
            final int itemCount = loadMoreAdapter.getItemCount();
            if (itemCount > 0) {
                loadMoreAdapter.notifyItemChanged(itemCount - 1);
            }
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // presenter is set in onActivityCreated, so a load-more request must not arrive before
        // that point.
        presenter.loadNextPage();
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter lookup waits until onActivityCreated, after the base class has finished
        // its own setup.
        initPresenter();
    }

    @Override
    protected void attachScrollListener(final RecyclerView listView) {
        super.attachScrollListener(listView);
        final RecyclerView.LayoutManager layoutManager = listView.getLayoutManager();
        // Grid is tested before linear because GridLayoutManager is a subclass of
        // LinearLayoutManager.
        if (layoutManager instanceof GridLayoutManager) {
            scrollListener = new OnGridLoadMoreScrollListener(this);
        } else if (layoutManager instanceof LinearLayoutManager) {
            scrollListener = new OnLinearLoadMoreScrollListener(this);
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            scrollListener = new OnStaggeredLoadMoreScrollListener(this);
        } else {
            // Layout managers outside these three types are rejected with
            // IllegalArgumentException.
            throw new IllegalArgumentException("RecyclerView LayoutManager Type invalid");
        }
        listView.addOnScrollListener(scrollListener);
    }
}
