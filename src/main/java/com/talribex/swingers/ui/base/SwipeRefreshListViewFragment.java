package com.talribex.swingers.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.talribex.swingers.presenter.BasePresenter;
import com.talribex.swingers.presenter.RequestPresenter;

/**
 * Fragment twin of SwipeRefreshListViewActivity: a pull-to-refresh ListView inside a loading
 * fragment. Click positions passed on exclude header views.
 */
public abstract class SwipeRefreshListViewFragment extends LoadingFragment implements RefreshIndicator.Host {

    private ListView listView;

    private ListAdapter listAdapter;

    private RefreshIndicator refreshIndicator;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = createListView(inflater, container);
        bindListView(listView);
        refreshIndicator = new RefreshIndicator(listView, this);
        return refreshIndicator.getView();
    }

    protected ListView createListView(LayoutInflater inflater, ViewGroup container) {
        return (ListView) inflater.inflate(2131493090, container, false);
    }

    protected void bindListView(ListView listView) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListView list = (ListView) parent;
                position -= list.getHeaderViewsCount();
                if (position < 0) return;
                SwipeRefreshListViewFragment.this.onItemClick(list, view, position, id);
            }
        });
    }

    protected void onItemClick(ListView listView, View view, int position, long id) {
    }

    public void setAdapter(ListAdapter adapter) {
        listAdapter = adapter;
        listView.setAdapter(adapter);
    }

    public ListAdapter getListAdapter() {
        return listAdapter;
    }

    public ListView getListView() {
        return listView;
    }

    @Override
    public boolean isRefreshEnabled() {
        return false;
    }

    @Override
    public void onRefresh() {
        BasePresenter presenter = getPresenter();
        if (presenter instanceof RequestPresenter) {
            ((RequestPresenter) presenter).load();
        } else {
            reload();
        }
    }

    public void setBadgeVisible(boolean visible) {
        if (refreshIndicator != null) {
            refreshIndicator.setRefreshing(visible);
        }
    }

    public void setDotVisible(boolean visible) {
        setBadgeVisible(visible);
    }
}
