/*
 * Builds the screen content by inflating a ListView, binding its click and long-click listeners,
 * and wrapping it for pull-to-refresh. Taps reach the overridable onItemClick and onItemLongClick
 * with the header count already subtracted. setAdapter keeps its own reference, so getListAdapter
 * returns the adapter given rather than the wrapper ListView may put around it when headers exist.
 */
package com.talribex.swingers.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Pull-to-refresh screen whose content is a ListView. Click positions passed on exclude the
 * list's header views.
 */
public abstract class SwipeRefreshListViewActivity extends SwipeRefreshActivity {

    private ListView listView;

    private ListAdapter listAdapter;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = createListView(inflater, container);
        // Listeners are bound before wrapping, so they are in place before the view can be shown.
        bindListView(listView);
        return wrapRefreshView(listView);
    }

    protected ListView createListView(LayoutInflater inflater, ViewGroup container) {
        return (ListView) inflater.inflate(2131493090, container, false);
    }

    /**
     * Hooks the list's click and long-click listeners up to onItemClick and onItemLongClick.
     */
    protected void bindListView(ListView listView) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListView list = (ListView) parent;
                // With one header, a tap on the first data row arrives as position 1 and is passed
                // on as 0. A tap on the header itself gives -1 and is dropped.
                position -= list.getHeaderViewsCount();
                if (position < 0) return;
                SwipeRefreshListViewActivity.this.onItemClick(list, view, position, id);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                ListView list = (ListView) parent;
                position -= list.getHeaderViewsCount();
                // A long press on a header returns false, so it is left unconsumed and no callback
                // runs.
                if (position < 0) return false;
                return SwipeRefreshListViewActivity.this.onItemLongClick(list, view, position, id);
            }
        });
    }

    /**
     * Does nothing by default; subclasses override it to handle taps on data rows.
     */
    protected void onItemClick(ListView listView, View view, int position, long id) {
    }

    protected boolean onItemLongClick(ListView listView, View view, int position, long id) {
        return false;
    }

    /**
     * Valid only after createContentView, because the list field is null until then.
     */
    public void setAdapter(ListAdapter adapter) {
        listAdapter = adapter;
        listView.setAdapter(adapter);
    }

    public ListAdapter getListAdapter() {
        return listAdapter;
    }

    public ListView getListView() {
        return listView;
    }
}
