/*
 * Shows blocked users in a paged, pull-to-refresh list and lets a long press unblock one.
 * UserListPresenter loads pages and reports them through onUsersPageLoaded, which fills users, the
 * same list the adapter wraps. An unblock request also goes through the presenter: success shows a
 * toast and reloads the list, and failure only shows a toast.
 */
package com.talribex.swingers.ui.activity.user;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.talribex.swingers.presenter.BasePresenter;
import com.talribex.swingers.presenter.UserListPresenter;
import com.talribex.swingers.view.callback.FeedView;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.UsersResponse;
import com.talribex.swingers.ui.adapter.BlackListAdapter;
import com.talribex.swingers.ui.base.LoadMoreListViewActivity;
import com.talribex.swingers.util.DialogUtils;
import com.talribex.swingers.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class BlackListActivity extends LoadMoreListViewActivity implements FeedView {
    private UserListPresenter presenter;
    private List<User> users = new ArrayList<>();
    private BlackListAdapter adapter;

    @Override
    public boolean isRefreshEnabled() {
        return true;
    }

    @Override
    protected BasePresenter createPresenter() {
        // The presenter is also kept in a typed field, because the callbacks below call its
        // list-specific methods.
        presenter = new UserListPresenter();
        return presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(2131820631);
    }

    @Override
    protected void setNavBarColor(Window window) {
        // The light navigation bar flag and bar colour are applied only on API 26 and above; older
        // devices keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);

            window.setNavigationBarColor(ResourceUtils.getColor(this, 2131099985));
        }
    }

    @Override
    public String getFallbackMessage() {
        return ResourceUtils.getString(2131821035);
    }

    @Override
    public void onUnblockFailed(HttpResponse response) {
        showToastResource(2131821193);
    }

    @Override
    public void onUsersPageLoaded(UsersResponse response, int requestPage) {
        // A first-page result replaces the rows and later pages append. For example, page 1 of 20
        // followed by page 2 of 20 leaves 40 rows, and a refresh back to page 1 leaves 20.
        if (presenter.isFirstPage(requestPage)) {
            users.clear();
        }

        users.addAll(response.getUsers());
        // The adapter is created once around the same users list, so later pages only need
        // notifyDataSetChanged.
        if (adapter == null) {
            adapter = new BlackListAdapter(getActivity(), users);
            setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onUnblocked(HttpResponse response) {
        showToastResource(2131820632);
        hideLoading();

        // Instead of removing the row locally, the whole list is loaded again from the presenter.
        presenter.loadData();
    }

    @Override
    protected boolean onItemLongClick(ListView listView, View view, int position, long id) {
        // Positions outside users open no dialog, yet true is still returned, so the long press
        // counts as handled either way.
        if (position >= 0 && position < users.size()) {
            User user = users.get(position);

            List<String> items = new ArrayList<>();
            items.add(ResourceUtils.getString(2131821191));

            // The dialog has a single entry, so which is ignored; choosing it asks the presenter
            // to unblock the user captured when the dialog opened.
            DialogUtils.showListDialog(getActivity(), view, items, new DialogUtils.DialogItemListener() {
                @Override
                public void onItemClick(int which) {
                    presenter.removeFromBlacklist(user);
                }
            });
        }
        return true;
    }
}
