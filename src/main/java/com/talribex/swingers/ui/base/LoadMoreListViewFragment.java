/*
 * Fragment form of the ListView load-more screen, built around a NormalLoadMoreListView that draws
 * its own footer. bindListView casts the list and registers this fragment as its
 * OnLoadMoreListener. onLoadMoreRequested asks the PageListPresenter for the next page, and the
 * MultiStateView callbacks update the list's footer state. The presenter is looked up in
 * onActivityCreated, so load-more requests rely on that having run.
 */
package com.talribex.swingers.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talribex.swingers.presenter.BasePresenter;
import com.talribex.swingers.presenter.PageListPresenter;
import com.talribex.swingers.view.callback.MultiStateView;
import com.talribex.swingers.ui.listener.OnLoadMoreListener;
import com.talribex.swingers.ui.widget.NormalLoadMoreListView;

public abstract class LoadMoreListViewFragment extends SwipeRefreshListViewFragment implements MultiStateView, OnLoadMoreListener {

    private PageListPresenter presenter;

    private NormalLoadMoreListView listView;

    /**
     * Throws IllegalArgumentException when the presenter is not a PageListPresenter.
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
        // listView is null until bindListView runs, so this and the footer callbacks below depend
        // on that order.
        listView.setHasMore(hasMore);
    }

    @Override
    public void onLoadMore() {
        this.listView.hideLoadMore();
    }

    @Override
    public void onLoadMoreEnd() {
        this.listView.showLoadMore();
    }

    @Override
    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        // The value reaches setLoadMoreFailed without change.
        this.listView.setLoadMoreFailed(loadMoreEnabled);
    }

    @Override
    public void onLoadMoreRequested() {
        presenter.loadNextPage();
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter is taken from the base class only once the activity has been created.
        initPresenter();
    }

    @Override
    protected void bindListView(final ListView listView) {
        super.bindListView(listView);
        // Only a NormalLoadMoreListView is accepted; other ListView types fail this cast with
        // ClassCastException.
        this.listView = (NormalLoadMoreListView) listView;
        this.listView.setOnLoadMoreListener(this);
    }

    @Override
    protected ListView createListView(final LayoutInflater inflater, final ViewGroup container) {
        // attachToRoot is false, so the caller adds the returned list to the hierarchy itself.
        return (ListView) inflater.inflate(2131493091, container, false);
    }
}
