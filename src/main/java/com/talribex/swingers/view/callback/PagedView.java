/*
 * Refresh indicator, load-more trigger, end-of-list signal and load-more toggle for paged lists.
 */
package com.talribex.swingers.view.callback;

public interface PagedView extends BaseView {
    void setRefreshing(boolean value);

    void onLoadMore();

    void onLoadMoreEnd();

    void setLoadMoreEnabled(boolean value);
}
