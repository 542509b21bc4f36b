/*
 * List of greets, paged through LoadMoreListViewActivity and TimelineGreetPresenter. Pages arrive
 * in onGreetsLoaded and are merged into one list shared with the adapter. Tapping a row opens the
 * greet's user profile for a result, and a RESULT_OK return reloads from the presenter.
 */
package com.talribex.swingers.ui.activity.timeline;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.talribex.swingers.R;
import com.talribex.swingers.presenter.BasePresenter;
import com.talribex.swingers.presenter.TimelineGreetPresenter;
import com.talribex.swingers.view.callback.TimelineView;
import com.talribex.swingers.model.entity.TimelineGreet;
import com.talribex.swingers.ui.adapter.TimelineGreetAdapter;
import com.talribex.swingers.ui.base.LoadMoreListViewActivity;
import com.talribex.swingers.util.IntentUtils;
import com.talribex.swingers.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class TimelineGreetListActivity extends LoadMoreListViewActivity implements TimelineView {
    /**
     * The adapter holds this same list, so clearing and appending here followed by
     * notifyDataSetChanged is enough to refresh the rows.
     */
    private List<TimelineGreet> greets = new ArrayList<>();
    private TimelineGreetPresenter presenter;
    private TimelineGreetAdapter adapter;

    @Override
    protected void onItemClick(ListView l, View v, int position, long id) {
        super.onItemClick(l, v, position, id);
        // The position is checked against the adapter count before getItem, so a tap outside the
        // loaded rows does nothing.
        if (adapter != null && position >= 0 && position < adapter.getCount()) {
            TimelineGreet greet = adapter.getItem(position);
            IntentUtils.startProfileForResult(this, greet.user, greet, 34);
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return presenter = new TimelineGreetPresenter();
    }

    @Override
    public void onGreetsLoaded(List<TimelineGreet> greets, int page) {
        // A first page replaces the rows already shown, and later pages append; for example, 20
        // rows followed by 20 more gives 40.
        if (presenter.isFirstPage(page)) {
            this.greets.clear();
        }
        this.greets.addAll(greets);
        if (adapter == null) {
            adapter = new TimelineGreetAdapter(this, this.greets);
            setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public String getFallbackMessage() {
        return ResourceUtils.getString(R.string.timeline_greet_empty);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 34 matches the one used in onItemClick.
        if (requestCode == 34 && resultCode == RESULT_OK) {
            if (presenter != null) {
                presenter.load();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.label_greet_list);
    }
}
