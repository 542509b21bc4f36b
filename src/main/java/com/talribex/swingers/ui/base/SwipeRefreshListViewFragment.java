/*
 * Builds the fragment's content by inflating a ListView, binding its item clicks, and wrapping it
 * for pull-to-refresh. Only taps are bound here, not long presses. Positions reach onItemClick
 * with header rows subtracted. setAdapter keeps the adapter it was given, so getListAdapter
 * returns that object rather than any header wrapper the ListView may use.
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
 * Fragment twin of SwipeRefreshListViewActivity: a pull-to-refresh ListView inside a loading
 * fragment. Click positions passed on exclude header views.
 */
public abstract class SwipeRefreshListViewFragment extends SwipeRefreshFragment {

    private ListView listView;

    private ListAdapter listAdapter;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = createListView(inflater, container);
        // Binding happens before wrapping, so the listener exists as soon as the view is shown.
        bindListView(listView);
        return wrapRefreshView(listView);
    }

    protected ListView createListView(LayoutInflater inflater, ViewGroup container) {
        return (ListView) inflater.inflate(2131493090, container, false);
    }

    protected void bindListView(ListView listView) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListView list = (ListView) parent;
                // With two headers, a tap on the third row arrives as 2 and is passed on as 0.
                // Taps on either header give a negative value and are ignored.
                position -= list.getHeaderViewsCount();
                if (position < 0) return;
                SwipeRefreshListViewFragment.this.onItemClick(list, view, position, id);
            }
        });
    }

    protected void onItemClick(ListView listView, View view, int position, long id) {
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
