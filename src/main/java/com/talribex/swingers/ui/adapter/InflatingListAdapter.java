package com.talribex.swingers.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView adapter over a list: each row is inflated from one layout and filled by bindView.
 * The list is read directly, so changes to it show after notifyDataSetChanged.
 */
public abstract class InflatingListAdapter<T> extends BaseAdapter {

    protected final Context context;

    protected final List<T> items;

    private final int layoutRes;

    public InflatingListAdapter(Context context, List<T> items, int layoutRes) {
        this.context = context;
        this.items = items;
        this.layoutRes = layoutRes;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        }
        bindView(view, getItem(position), position);
        return view;
    }

    public abstract void bindView(View view, T item, int position);
}
