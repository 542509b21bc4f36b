/*
 * A LoadingFragment whose content is a RecyclerView, built by overridable factory and
 * layout-manager methods. Item taps go through ViewUtils.isFastClick, and only taps that pass
 * reach onItemClicked.
 */
package com.talribex.swingers.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talribex.swingers.ui.listener.OnRecyclerItemClickListener;
import com.talribex.swingers.util.ViewUtils;

/**
 * A loading fragment whose content is a RecyclerView
 */
public abstract class LoadingListFragment extends LoadingFragment implements OnRecyclerItemClickListener {

    private RecyclerView recyclerView;

    @Override
    public void onItemClick(final int position) {
        // Taps reported as too fast are dropped, so a quick double tap runs onItemClicked once.
        if (ViewUtils.isFastClick()) {
            return;
        }
        onItemClicked(position);
    }

    /**
     * Does nothing by default; subclasses override it to react to a tap on an item.
     */
    public void onItemClicked(int position) {
    }

    @Override
    protected View createContentView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        recyclerView = createRecyclerView(inflater, container);
        initLayoutManager(recyclerView);
        return recyclerView;
    }

    protected void initLayoutManager(final RecyclerView recyclerView) {
        // Uses the context of the inflated RecyclerView rather than the fragment's.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
    }

    protected RecyclerView createRecyclerView(LayoutInflater inflater, ViewGroup container) {
        // The list is inflated without attaching it to container; the base class adds it to the
        // content container.
        return (RecyclerView) inflater.inflate(2131493154, container, false);
    }
}
