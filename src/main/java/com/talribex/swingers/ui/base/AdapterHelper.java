/*
 * Builds the load-more list view for a BaseLoadMoreBottomActivity, wraps it in the activity's
 * refresh view and forwards the list's load-more requests to a PageListPresenter. The other
 * methods pass footer state from the presenter to the list view. createContentView must run before
 * any of them, because they use listView without a null check.
 */
package com.talribex.swingers.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.talribex.swingers.presenter.PageListPresenter;
import com.talribex.swingers.ui.listener.OnLoadMoreListener;
import com.talribex.swingers.ui.widget.NormalLoadMoreListView;

/**
 * The list of a BaseLoadMoreBottomActivity: a NormalLoadMoreListView with a load-more footer at
 * the bottom. Reaching the footer asks the load-more callback for the next page.
 */
public class AdapterHelper implements OnLoadMoreListener {

    private final BaseLoadMoreBottomActivity activity;

    private NormalLoadMoreListView listView;

    private ListAdapter adapter;

    private PageListPresenter loadMoreCallback;

    public AdapterHelper(BaseLoadMoreBottomActivity activity) {
        this.activity = activity;
    }

    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = (NormalLoadMoreListView) inflater.inflate(2131493091, container, false);
        // This helper becomes the list's OnLoadMoreListener, so reaching the footer calls
        // onLoadMoreRequested.
        listView.setOnLoadMoreListener(this);
        // The returned wrapper, not the bare list, is what goes into the screen's content.
        return activity.wrapRefreshView(listView);
    }

    public ListView getListView() {
        return listView;
    }

    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        // The adapter is also kept so clearAdapterData can reach it.
        listView.setAdapter(adapter);
    }

    /**
     * Empties an ArrayAdapter; other adapters own their data.
     */
    public void clearAdapterData() {
        if (adapter instanceof ArrayAdapter) {
            ((ArrayAdapter) adapter).clear();
        }
    }

    public void setLoadMoreCallback(PageListPresenter callback) {
        this.loadMoreCallback = callback;
    }

    @Override
    public void onLoadMoreRequested() {
        // Requests made before setLoadMoreCallback are dropped.
        if (loadMoreCallback != null) {
            loadMoreCallback.loadNextPage();
        }
    }

    /**
     * Called with the presenter's has-more state.
     */
    public void setRefreshing(boolean hasMore) {
        listView.setHasMore(hasMore);
    }

    public void onLoadMore() {
        listView.hideLoadMore();
    }

    public void onLoadMoreEnd() {
        listView.showLoadMore();
    }

    public void setLoadMoreEnabled(boolean failed) {
        listView.setLoadMoreFailed(failed);
    }
}
