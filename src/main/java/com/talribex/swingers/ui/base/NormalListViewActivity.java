package com.talribex.swingers.ui.base;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Screen built around a ListView that the subclass creates in its content and hands over with
 * setListView and initListView. Click positions passed on exclude header views.
 */
public abstract class NormalListViewActivity extends BaseActivity {

    private ListView listView;

    private ListAdapter listAdapter;

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * Hooks the list's item clicks up to onListItemClick.
     */
    protected void initListView(ListView listView) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListView list = (ListView) parent;
                position -= list.getHeaderViewsCount();
                if (position < 0) return;
                onListItemClick(list, view, position, id);
            }
        });
    }

    protected void onListItemClick(ListView listView, View view, int position, long id) {
    }

    /**
     * setListView must have run first.
     */
    public void setAdapter(ListAdapter adapter) {
        listAdapter = adapter;
        listView.setAdapter(adapter);
    }

    public ListAdapter getListAdapter() {
        return listAdapter;
    }
}
