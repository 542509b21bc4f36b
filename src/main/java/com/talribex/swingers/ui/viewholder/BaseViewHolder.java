package com.talribex.swingers.ui.viewholder;

import android.view.View;

import butterknife.ButterKnife;

/**
 * Plain holder for a view that is not a list row. Fields are bound with ButterKnife on creation.
 */
public abstract class BaseViewHolder {

    protected final View itemView;

    public BaseViewHolder(View itemView) {
        this.itemView = itemView;
        ButterKnife.bind(this, itemView);
    }

    public View getItemView() {
        return itemView;
    }

    /**
     * Called when the soft keyboard comes back after the host was paused. Nothing by default.
     */
    public void onKeyboardRestored() {
    }
}
