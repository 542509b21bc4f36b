/*
 * Adds one footer row after the items of BaseRecyclerViewAdapter, so the row count is always items
 * plus one, even with no items or while the footer is hidden. The footer's view type is chosen by
 * position; its text and visibility come from two flags read each time the footer is bound.
 */
package com.talribex.swingers.ui.adapter;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talribex.swingers.R;

import java.util.List;

/**
 * RecyclerView adapter whose last row is a load-more footer: "loading" while the next page is
 * fetched, "failed, tap to retry" after a failed page, hidden when it is not wanted. Item rows use
 * onCreateItemViewHolder and onBindItem.
 */
public abstract class BaseLoadMoreAdapter<T> extends BaseRecyclerViewAdapter<T, RecyclerView.ViewHolder> {

    /**
     * Negative so it cannot collide with item types, which getItemType must keep at zero or above.
     */
    private static final int TYPE_FOOTER = -1;

    private boolean loadMoreVisible = false;

    private boolean loadMoreFailed = false;

    public BaseLoadMoreAdapter(List<T> items) {
        super(items);
    }

    /**
     * Only stores the flag; the footer shows it on its next bind, so a change needs that row
     * refreshed.
     */
    public void setLoadMoreVisible(boolean visible) {
        this.loadMoreVisible = visible;
    }

    public void setLoadMoreFailed(boolean failed) {
        this.loadMoreFailed = failed;
    }

    @Override
    public int getItemCount() {
        // The footer is always counted. With an empty list the count is 1 and the footer sits at
        // position 0.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == items.size()) {
            return TYPE_FOOTER;
        }
        return getItemType(position);
    }

    /**
     * View type of an item row; must not be negative.
     */
    protected int getItemType(int position) {
        // A single item type by default.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            TextView footer = new TextView(parent.getContext());
            footer.setGravity(Gravity.CENTER);
            // Twelve density-independent pixels converted to pixels: at density 3.0 this gives 36
            // px on each side.
            int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
            footer.setPadding(padding, padding, padding, padding);
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new FooterViewHolder(footer);
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    protected abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer skips the base class's bind, so it gets no item click listener and onBindItem
        // is never called with its position.
        if (holder instanceof FooterViewHolder) {
            TextView footer = (TextView) holder.itemView;
            // A hidden footer stays in the count but is set to GONE, so it takes no space.
            footer.setVisibility(loadMoreVisible ? View.VISIBLE : View.GONE);
            footer.setText(loadMoreFailed ? R.string.load_more_failed : R.string.load_more_loading);
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {
        FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
