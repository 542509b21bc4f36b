/*
 * A LoadingActivity whose content is a ListView. Each item tap is passed to onItemClicked with a
 * position that excludes header rows. createContentView inflates the list and attaches the shared
 * click listener. setListAdapter assigns the adapter to the current list while holding the
 * activity's lock.
 */
package com.talribex.swingers.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.talribex.swingers.ui.listener.ItemClickListener;

public abstract class LoadingListViewActivity extends LoadingActivity {

    private ListAdapter listAdapter;

    protected ListView listView;

    /**
     * One listener instance is shared by every list passed to setItemClickListener.
     */
    private AdapterView.OnItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onItemClicked(AdapterView<?> l, View v, int position, long id) {
            final ListView listView = (ListView) l;
            // positions passed on exclude the list's header views
            position -= listView.getHeaderViewsCount();
            // Example: with 1 header, a raw position of 3 becomes 2, and a tap on the header at 0
            // becomes -1 and is ignored.
            if (position < 0) return;
            LoadingListViewActivity.this.onItemClicked(listView, v, position, id);
        }
    };

    protected void onItemClicked(ListView l, View v, int position, long id) {
    }

    @Override
    protected View createContentView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The click listener is attached at creation, so a list set later through setListView does
        // not get it unless setItemClickListener is called.
        listView = createListView(inflater, container);
        setItemClickListener(listView);
        return listView;
    }

    public ListView getListView() {
        return listView;
    }

    protected void setItemClickListener(ListView listView) {
        listView.setOnItemClickListener(itemClickListener);
    }

    protected ListView createListView(LayoutInflater inflater, ViewGroup container) {
        return (ListView) inflater.inflate(2131493090, container, false);
    }

    public void setListAdapter(ListAdapter listAdapter) {
        synchronized (this) {
            this.listAdapter = listAdapter;
            // listView must already exist, either from createContentView or from setListView.
            listView.setAdapter(listAdapter);
        }
    }

    public void setListView(ListView listView) {
        // Only the field is replaced; the click listener and adapter are not moved to the new
        // list.
        this.listView = listView;
    }
}
