/*
 * Builds the fragment's content as a RecyclerView in a fixed order: inflate it, set its layout
 * manager, let subclasses attach scroll listeners, then wrap it for pull-to-refresh. The returned
 * wrapper becomes the fragment's view. The field is set before the hooks run, so getRecyclerView
 * works inside them.
 */
package com.talribex.swingers.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talribex.swingers.ui.adapter.BaseRecyclerViewAdapter;

/**
 * Fragment twin of SwipeRefreshListActivity: a pull-to-refresh RecyclerView inside a loading
 * fragment.
 */
public abstract class SwipeRefreshListFragment extends SwipeRefreshFragment {

    private RecyclerView recyclerView;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = createRecyclerView(inflater, container);
        initLayoutManager(recyclerView);
        // Runs after the layout manager is set, so scroll listeners can query it.
        attachScrollListener(recyclerView);
        return wrapRefreshView(recyclerView);
    }

    protected RecyclerView createRecyclerView(LayoutInflater inflater, ViewGroup container) {
        return (RecyclerView) inflater.inflate(2131493154, container, false);
    }

    protected void initLayoutManager(RecyclerView recyclerView) {
        // The context comes from the view, since a fragment is not itself a Context.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
    }

    protected void attachScrollListener(RecyclerView recyclerView) {
    }

    /**
     * Valid only after createContentView, because before that the field is null.
     */
    public void setAdapter(BaseRecyclerViewAdapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }
}
