package com.talribex.swingers.ui.listener;

import android.view.View;
import android.widget.AdapterView;

/**
 * AdapterView item click listener that passes every click to onItemClicked.
 */
public abstract class ItemClickListener implements AdapterView.OnItemClickListener {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onItemClicked(parent, view, position, id);
    }

    public abstract void onItemClicked(AdapterView<?> parent, View view, int position, long id);
}
