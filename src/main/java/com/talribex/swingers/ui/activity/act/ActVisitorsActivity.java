/*
 * Lists the visitors of one act, page by page. The act id goes to ActVisitorsPresenter, onCreate
 * starts the first load through loadData, and onUsersLoaded merges each page into users, which the
 * adapter displays. Page 0 replaces the list, and later pages are appended to it.
 */
package com.talribex.swingers.ui.activity.act;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.presenter.ActVisitorsPresenter;
import com.talribex.swingers.presenter.BasePresenter;
import com.talribex.swingers.ui.base.LoadMoreListViewActivity;
import com.talribex.swingers.ui.fragment.UserRowAdapter;
import com.talribex.swingers.util.IntentUtils;
import com.talribex.swingers.view.callback.UserListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Who looked at my act (extra "act" = its id), newest first, paged; a row opens the profile.
 */
public class ActVisitorsActivity extends LoadMoreListViewActivity implements UserListView {

    private ActVisitorsPresenter presenter;
    private final List<User> users = new ArrayList<>();
    private UserRowAdapter adapter;

    @Override
    protected BasePresenter createPresenter() {
        String actId = getIntent().getStringExtra("act");
        // A missing extra becomes an empty id, so the presenter never receives null.
        return presenter = new ActVisitorsPresenter(actId == null ? "" : actId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_act_visitors);
        adapter = new UserRowAdapter(this, users);
        setAdapter(adapter);
        presenter.loadData();
    }

    @Override
    protected void onItemClick(ListView listView, View view, int position, long id) {
        // Positions at or past the end of users open nothing, e.g. any extra row the list view
        // adds after the users.
        if (position < users.size()) {
            IntentUtils.openUserProfile(this, users.get(position));
        }
    }

    @Override
    public void onUsersLoaded(List<User> values, int requestPage) {
        // Paging here starts at 0, so page 0 means a fresh load that replaces old rows.
        if (requestPage == 0) {
            users.clear();
        }
        // A null page adds nothing, but the adapter is still told to refresh.
        if (values != null) {
            users.addAll(values);
        }
        adapter.notifyDataSetChanged();
    }
}
