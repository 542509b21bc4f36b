/*
 * The content view is a RecyclerView created through overridable factory methods and given a
 * vertical LinearLayoutManager by default. setAdapter attaches the adapter and registers this
 * activity as its item-click listener. The listener is removed in onPause and set again in
 * onResume, so taps only reach onItemClicked while the activity is resumed.
 */
package com.talribex.swingers.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talribex.swingers.ui.adapter.BaseRecyclerViewAdapter;
import com.talribex.swingers.ui.listener.OnRecyclerItemClickListener;
import com.talribex.swingers.util.ViewUtils;

/**
 * Loading screen whose content is a RecyclerView. Item taps are filtered through
 * ViewUtils.isFastClick before onItemClicked.
 */
public abstract class LoadingListActivity extends LoadingActivity implements OnRecyclerItemClickListener {

    private RecyclerView recyclerView;

    private BaseRecyclerViewAdapter recyclerAdapter;

    @Override
    public void onItemClick(final int position) {
        // Taps that isFastClick reports as too quick are dropped, so a double tap does not run
        // onItemClicked twice.
        if (ViewUtils.isFastClick()) {
            return;
        }
        onItemClicked(position);
    }

    @Override
    protected View createContentView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The RecyclerView is created here, and setAdapter relies on it, so adapters can only be
        // set after the content view exists.
        this.recyclerView = createRecyclerView(inflater, container);
        initLayoutManager(recyclerView);
        return recyclerView;
    }

    /**
     * Does nothing by default; subclasses override it to handle a tap on an item.
     */
    public void onItemClicked(int position) {
    }

    public void setAdapter(BaseRecyclerViewAdapter adapter) {
        recyclerAdapter = adapter;
        recyclerView.setAdapter(adapter);
        // The listener is registered immediately, even if the activity is currently paused.
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (recyclerAdapter != null) {
            // Clearing the listener while paused means taps during a pause never reach
            // onItemClicked.
            recyclerAdapter.setOnItemClickListener(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (recyclerAdapter != null) {
            recyclerAdapter.setOnItemClickListener(this);
        }
    }

    protected void initLayoutManager(RecyclerView recyclerView) {
        // Uses a LinearLayoutManager with this activity as its context; subclasses can override it
        // for grids or other layouts.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    protected RecyclerView createRecyclerView(LayoutInflater inflater, ViewGroup container) {
        // Inflated without attaching; the returned view is added by the base class as the content.
        return (RecyclerView) inflater.inflate(2131493154, container, false);
    }
}
