package com.talribex.swingers.ui.listener;

/**
 * Item click callback of BaseRecyclerViewAdapter; position is the adapter position.
 */
public interface OnRecyclerItemClickListener {
    void onItemClick(int position);
}
