/*
 * List activity that hands its content view, adapter, refresh state and load-more paging to an
 * AdapterHelper, and turns list clicks into data positions for onItemClick. The helper is built in
 * onCreate before the superclass runs, and every delegate except onLoadMoreEnd uses it without a
 * null check.
 */
package com.talribex.swingers.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.talribex.swingers.presenter.PageListPresenter;
import com.talribex.swingers.view.callback.MultiStateView;
import com.talribex.swingers.ui.listener.ItemClickListener;

public abstract class BaseLoadMoreBottomActivity extends SwipeRefreshActivity implements MultiStateView {
    private AdapterHelper adapterHelper;
    private AdapterView.OnItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
            // Header rows are subtracted so positions index the adapter data: with one header, raw
            // position 0 becomes -1 and is ignored, and raw 3 becomes 2.
            ListView listView = (ListView) parent;
            position = position - listView.getHeaderViewsCount();
            if (position < 0) {
                return;
            }
            BaseLoadMoreBottomActivity.this.onItemClick(listView, view, position, id);
        }
    };

    public void setAdapter(ListAdapter adapter) {
        adapterHelper.setAdapter(adapter);
    }

    public void setLoadMoreCallback(PageListPresenter callback) {
        adapterHelper.setLoadMoreCallback(callback);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        adapterHelper.setRefreshing(refreshing);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return adapterHelper.createContentView(inflater, container, savedInstanceState);
    }

    @Override
    public void onLoadMore() {
        adapterHelper.onLoadMore();
    }

    @Override
    public void onLoadMoreEnd() {
        // Null-checked, unlike the other delegates, so a call arriving before onCreate does
        // nothing.
        if (adapterHelper != null) {
            adapterHelper.onLoadMoreEnd();
        }
    }

    @Override
    public void setLoadMoreEnabled(boolean enable) {
        adapterHelper.setLoadMoreEnabled(enable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Made before super.onCreate so delegates such as createContentView find it if the
        // superclass calls them during its setup.
        adapterHelper = new AdapterHelper(this);
        super.onCreate(savedInstanceState);
        // The click listener is attached only when the helper has a list view.
        if (getListView() != null) {
            getListView().setOnItemClickListener(itemClickListener);
        }
    }

    protected void onItemClick(ListView list, View clickView, int position, long id) {

    }

    public void clearAdapterData() {
        adapterHelper.clearAdapterData();
    }

    public ListView getListView() {
        return adapterHelper.getListView();
    }
}
