package com.talribex.swingers.ui.base;

import android.view.View;

/**
 * Fragment twin of SwipeRefreshActivity: a loading fragment whose list can be refreshed by pulling
 * it down.
 */
public abstract class SwipeRefreshFragment extends LoadingFragment implements RefreshIndicator.Host {

    private RefreshIndicator refreshIndicator;

    /**
     * Wraps the scrolling view so it can be pulled to refresh; returns the view to show.
     */
    protected View wrapRefreshView(View scrollingView) {
        refreshIndicator = new RefreshIndicator(scrollingView, this);
        return refreshIndicator.getView();
    }

    @Override
    public boolean isRefreshEnabled() {
        return false;
    }

    @Override
    public void onRefresh() {
        SwipeRefreshActivity.refresh(getPresenter(), this::reload);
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
