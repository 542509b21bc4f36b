/*
 * Lists friends in a paged, pull-to-refresh list. Tapping a row logs an analytics event and opens
 * that user's profile. A long press offers one action, which calls setFollow with false on
 * UserFollowPresenter. Pages arrive in onUsersPageLoaded and fill users, the list the adapter
 * wraps. A successful delete removes that user from the list and deletes the chat conversation
 * with them, while a failure only shows a toast. The options menu adds one item that opens
 * MyInviteActivity.
 */
package com.talribex.swingers.ui.activity.user;

import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.talribex.swingers.presenter.BasePresenter;
import com.talribex.swingers.presenter.UserFollowPresenter;
import com.talribex.swingers.view.callback.UserDetailView;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.UsersResponse;
import com.talribex.swingers.ui.activity.chat.IMManager;
import com.talribex.swingers.ui.activity.setting.MyInviteActivity;
import com.talribex.swingers.ui.adapter.UserAndPartnerAdapter;
import com.talribex.swingers.ui.base.LoadMoreListViewActivity;
import com.talribex.swingers.util.DialogUtils;
import com.talribex.swingers.util.IntentUtils;
import com.talribex.swingers.util.MenuUtils;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.analytics.Analytics;

import java.util.ArrayList;
import java.util.List;

public class FriendListActivity extends LoadMoreListViewActivity implements UserDetailView {
    private UserFollowPresenter presenter;
    private List<User> users = new ArrayList<>();
    private UserAndPartnerAdapter adapter;

    @Override
    public boolean isRefreshEnabled() {
        return true;
    }

    @Override
    protected BasePresenter createPresenter() {
        // The presenter is kept in a typed field so the callbacks can call isFirstPage, setFollow
        // and refresh on it.
        presenter = new UserFollowPresenter();
        return presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(2131821011);
    }

    @Override
    protected void setNavBarColor(Window window) {
        // On API 26 and above the navigation bar gets the light flag and a resource colour; below
        // that, nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);

            window.setNavigationBarColor(ResourceUtils.getColor(this, 2131099985));
        }
    }

    @Override
    public String getFallbackMessage() {
        return ResourceUtils.getString(2131821041);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The listener returns true to mark the click handled, and returning true from this method
        // lets the menu show.
        MenuUtils.addMenu(this, menu, ResourceUtils.getString(2131820898), new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                launchActivity(MyInviteActivity.class);
                return true;
            }
        });
        return true;
    }

    @Override
    public void onUsersPageLoaded(UsersResponse response, int requestPage) {
        // A first-page result clears the rows before appending. For example, two pages of 20 give
        // 40 rows, and a refresh back to page 1 gives 20 again.
        if (presenter.isFirstPage(requestPage)) {
            users.clear();
        }

        users.addAll(response.getUsers());
        if (adapter == null) {
            // Built once with a row layout resource around the same users list; later pages just
            // notify it.
            adapter = new UserAndPartnerAdapter(getActivity(), users, 2131493088);
            setAdapter(adapter);

        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFriendDeleteFailed(HttpResponse response) {
        showToastResource(2131820751);
    }

    @Override
    protected void onItemClick(ListView listView, View view, int position, long id) {
        // The base class handles the click first. The size check then ignores positions that have
        // no user behind them.
        super.onItemClick(listView, view, position, id);

        if (position >= users.size()) return;
        /**做事件统计*/
        Analytics.onEvent(this, "user_in", "\u901a\u8baf\u5f55");
        IntentUtils.openUserProfile(this, users.get(position));
    }

    @Override
    protected boolean onItemLongClick(ListView listView, View view, int position, long id) {
        // An out-of-range position opens nothing, but true is still returned to consume the long
        // press.
        if (position >= 0 && position < users.size()) {
            User user = users.get(position);

            List<String> items = new ArrayList<>();
            items.add(ResourceUtils.getString(2131821198));

            // The user is captured when the dialog opens, so the choice acts on the row that was
            // long-pressed.
            DialogUtils.showListDialog(getActivity(), view, items, new DialogUtils.DialogItemListener() {
                @Override
                public void onItemClick(int which) {
                    presenter.setFollow(user, false);
                }
            });
        }
        return true;
    }

    @Override
    public void onFriendDeleted(HttpResponse response, User user) {
        showToastResource(2131820754);
        // With no user to remove, the list is refreshed from the presenter instead of being
        // patched.
        if (users==null||user==null){
            presenter.refresh();
        }else {
            // remove(Object) matches by equals. Because the adapter wraps this same list,
            // notifying it is enough to redraw the rows.
            users.remove(user);
            adapter.notifyDataSetChanged();
            // also drop the chat conversation with this user
            if (user.uid!=null){
                // A null uid skips the conversation delete, but the row has already been removed
                // above.
                IMManager.getInstance().deleteConversationAsync(user.uid);
            }
        }
    }
}
