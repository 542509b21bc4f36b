/*
 * Base screen for a RecyclerView list that pages in more rows as the user scrolls, driven by a
 * PageListPresenter. onCreate checks and stores the presenter, and attachScrollListener picks a
 * scroll listener that matches the layout manager and gives it this activity as its
 * OnLoadMoreListener. onLoadMoreRequested forwards each request to presenter.loadNextPage. The
 * MultiStateView callbacks then change the adapter's load-more footer state and redraw only the
 * last adapter position.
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

public abstract class LoadMoreListActivity extends SwipeRefreshListActivity implements MultiStateView, OnLoadMoreListener {

    private PageListPresenter presenter;

    private BaseLoadMoreAdapter loadMoreAdapter;

    private OnLoadMoreScrollListener scrollListener;

    /**
     * Throws IllegalArgumentException when getPresenter does not return a PageListPresenter, so
     * onLoadMoreRequested can call loadNextPage without checking the type again.
     */
    private void initPresenter() {
        final BasePresenter presenter = getPresenter();
        if (!(presenter instanceof PageListPresenter)) {
            throw new IllegalArgumentException("LoadMoreListActivity should use a LoadMorePresenter");
        } else {
            this.presenter = (PageListPresenter) presenter;
        }
    }

    @Override
    public void setAdapter(BaseRecyclerViewAdapter adapter) {
        // Any other adapter type is rejected because the footer callbacks below need
        // BaseLoadMoreAdapter methods; the typed reference is kept before the adapter is handed to
        // the superclass.
        if (!(adapter instanceof BaseLoadMoreAdapter)) {
            throw new IllegalArgumentException("LoadMoreList adapter must extends BaseLoadMoreAdapter");
        }
        this.loadMoreAdapter = (BaseLoadMoreAdapter) adapter;
        super.setAdapter(this.loadMoreAdapter);
    }

    @Override
    public void setRefreshing(boolean hasMore) {
        // The hasMore flag goes to the scroll listener; scrollListener is assigned only in
        // attachScrollListener, so that call must already have run.
        scrollListener.setHasMore(hasMore);
    }

    @Override
    public void onLoadMore() {
        if (loadMoreAdapter != null) {
            // Hides the footer and rebinds only the last position, where the footer is taken to
            // sit: with 11 items, position 10 is redrawn. An empty adapter gets no notification.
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
            // Shows the footer again and redraws the same last position as onLoadMore.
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
            // Makes the footer visible and passes the flag through to setLoadMoreFailed before
            // redrawing the last position.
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
        presenter.loadNextPage();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so that getPresenter can return what the base class set up.
        initPresenter();
    }

    @Override
    protected void attachScrollListener(RecyclerView listView) {
        super.attachScrollListener(listView);
        final RecyclerView.LayoutManager layoutManager = listView.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so the grid check must come first or
        // grids would get the linear listener.
        if (layoutManager instanceof GridLayoutManager) {
            scrollListener = new OnGridLoadMoreScrollListener(this);
        } else if (layoutManager instanceof LinearLayoutManager) {
            scrollListener = new OnLinearLoadMoreScrollListener(this);
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            scrollListener = new OnStaggeredLoadMoreScrollListener(this);
        } else {
            // Any other layout manager makes this throw, and no scroll listener is attached.
            throw new IllegalArgumentException("RecyclerView LayoutManager Type invalid");
        }
        listView.addOnScrollListener(scrollListener);
    }
}
