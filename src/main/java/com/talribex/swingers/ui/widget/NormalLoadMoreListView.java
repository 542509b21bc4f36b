package com.talribex.swingers.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.talribex.swingers.R;
import com.talribex.swingers.ui.listener.OnLoadMoreListener;

/**
 * ListView that asks its OnLoadMoreListener for the next page when scrolled to the end while more
 * pages exist. A footer shows "loading" or, after a failure, "tap to retry".
 */
public class NormalLoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    private TextView footerView;
    private OnLoadMoreListener loadMoreListener;
    private boolean hasMore;
    private boolean loading;
    private boolean loadMoreFailed;

    public NormalLoadMoreListView(Context context) {
        super(context);
        init(context);
    }

    public NormalLoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NormalLoadMoreListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        footerView = new TextView(context);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        footerView.setPadding(padding, padding, padding, padding);
        footerView.setGravity(Gravity.CENTER);
        footerView.setText(R.string.load_more_loading);
        footerView.setVisibility(View.GONE);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadMoreFailed) {
                    requestLoadMore();
                }
            }
        });
        addFooterView(footerView, null, false);
        setOnScrollListener(this);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * A page request has started: shows the loading footer.
     */
    public void showLoadMore() {
        loading = true;
        loadMoreFailed = false;
        footerView.setText(R.string.load_more_loading);
        footerView.setVisibility(View.VISIBLE);
    }

    /**
     * The page request has ended: hides the footer unless it shows a failure.
     */
    public void hideLoadMore() {
        loading = false;
        if (!loadMoreFailed) {
            footerView.setVisibility(View.GONE);
        }
    }

    /**
     * With true the footer offers a retry tap; false clears that state.
     */
    public void setLoadMoreFailed(boolean failed) {
        loadMoreFailed = failed;
        if (failed) {
            loading = false;
            footerView.setText(R.string.load_more_failed);
            footerView.setVisibility(View.VISIBLE);
        } else if (!loading) {
            footerView.setVisibility(View.GONE);
        }
    }

    private void requestLoadMore() {
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMoreRequested();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The footer counts as an item, so the end is reached when the last row shown is the
        // footer or the row before it.
        if (hasMore && !loading && !loadMoreFailed && visibleItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount - 1
                && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()) {
            requestLoadMore();
        }
    }
}
