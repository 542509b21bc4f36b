package com.talribex.swingers.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talribex.swingers.presenter.BasePresenter;
import com.talribex.swingers.presenter.RequestPresenter;
import com.talribex.swingers.ui.adapter.BaseRecyclerViewAdapter;

/**
 * Fragment twin of SwipeRefreshListActivity: a pull-to-refresh RecyclerView inside a loading
 * fragment.
 */
public abstract class SwipeRefreshListFragment extends LoadingFragment implements RefreshIndicator.Host {

    private RecyclerView recyclerView;

    private RefreshIndicator refreshIndicator;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = createRecyclerView(inflater, container);
        initLayoutManager(recyclerView);
        attachScrollListener(recyclerView);
        refreshIndicator = new RefreshIndicator(recyclerView, this);
        return refreshIndicator.getView();
    }

    protected RecyclerView createRecyclerView(LayoutInflater inflater, ViewGroup container) {
        return (RecyclerView) inflater.inflate(2131493154, container, false);
    }

    protected void initLayoutManager(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
    }

    protected void attachScrollListener(RecyclerView recyclerView) {
    }

    public void setAdapter(BaseRecyclerViewAdapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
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
