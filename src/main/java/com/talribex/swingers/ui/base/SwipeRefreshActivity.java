package com.talribex.swingers.ui.base;

import android.view.View;

import com.talribex.swingers.presenter.BasePresenter;
import com.talribex.swingers.presenter.RequestPresenter;

/**
 * Loading screen whose list can be refreshed by pulling it down. The presenter's refresh state
 * (setBadgeVisible, setDotVisible) drives the indicator; a pull reloads through the presenter.
 */
public abstract class SwipeRefreshActivity extends LoadingActivity implements RefreshIndicator.Host {

    private RefreshIndicator refreshIndicator;

    /**
     * Wraps the scrolling view so it can be pulled to refresh; returns the view to show.
     */
    protected View wrapRefreshView(View scrollingView) {
        refreshIndicator = new RefreshIndicator(scrollingView, this);
        return refreshIndicator.getView();
    }

    public boolean isRefreshEnabled() {
        return false;
    }

    @Override
    public void onRefresh() {
        refresh(getPresenter(), this::reload);
    }

    /**
     * A pull's refresh, shared with SwipeRefreshFragment: a RequestPresenter loads again; with any
     * other presenter the screen reloads.
     */
    static void refresh(BasePresenter presenter, Runnable reload) {
        if (presenter instanceof RequestPresenter) {
            ((RequestPresenter) presenter).load();
        } else {
            reload.run();
        }
    }

    public void setBadgeVisible(boolean visible) {
        setRefreshIndicator(visible);
    }

    public void setDotVisible(boolean visible) {
        setRefreshIndicator(visible);
    }

    private void setRefreshIndicator(boolean refreshing) {
        if (refreshIndicator != null) {
            refreshIndicator.setRefreshing(refreshing);
        }
    }
}
