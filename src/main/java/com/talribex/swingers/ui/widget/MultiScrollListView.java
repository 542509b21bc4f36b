package com.talribex.swingers.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView on which setOnScrollListener adds a listener instead of replacing the previous one;
 * removeScrollListener takes one out again.
 */
public class MultiScrollListView extends ListView {

    private final List<OnScrollListener> scrollListeners = new ArrayList<>();

    public MultiScrollListView(Context context) {
        super(context);
        init();
    }

    public MultiScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MultiScrollListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
                    listener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
                    listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        if (listener != null && !scrollListeners.contains(listener)) {
            scrollListeners.add(listener);
        }
    }

    public void removeScrollListener(OnScrollListener listener) {
        scrollListeners.remove(listener);
    }
}
