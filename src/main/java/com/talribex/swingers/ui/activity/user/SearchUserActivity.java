/*
 * Searches users by keyword and shows the matches; tapping one logs an analytics event, sets
 * source_id to 6 on that user and opens the profile. BaseSearchActivity calls onSearch with the
 * keyword, and this class supplies 1000 as its search delay. UserSearchPresenter runs the query,
 * and onUsersFetched replaces the rows, then shows either the result list or the empty state.
 * Clearing the search shows the empty list.
 */
package com.talribex.swingers.ui.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talribex.swingers.R;
import com.talribex.swingers.presenter.BasePresenter;
import com.talribex.swingers.presenter.UserSearchPresenter;
import com.talribex.swingers.view.callback.UsersView;
import com.talribex.swingers.model.entity.BaseUser;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.UsersResponse;
import com.talribex.swingers.ui.adapter.UserAndPartnerAdapter;
import com.talribex.swingers.ui.base.BaseSearchActivity;
import com.talribex.swingers.ui.listener.ItemClickListener;
import com.talribex.swingers.ui.widget.ClearableEditText;
import com.talribex.swingers.util.IntentUtils;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.analytics.Analytics;

import java.util.ArrayList;
import java.util.List;

public class SearchUserActivity extends BaseSearchActivity implements UsersView {
    private UserSearchPresenter presenter;
    private List<User> users = new ArrayList<>();
    private UserAndPartnerAdapter adapter;

    /**
     * Header rows are subtracted so the position indexes users. For example, with one header a tap
     * at raw position 3 becomes 2, and a tap on the header itself becomes -1 and is dropped.
     */
    private AdapterView.OnItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onItemClicked(AdapterView<?> adapterView, View view, int position, long id) {
            ListView listView = (ListView)adapterView;
            position -= listView.getHeaderViewsCount();
            if (position < 0) return;

            onUserItemClick(listView, view, position, id);
        }
    };

    @Override
    protected BasePresenter createPresenter() {
        presenter = new UserSearchPresenter();
        return presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(2131821242);
        setHint(ResourceUtils.getString(2131821247));
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.page_fade_in, R.anim.page_fade_out);
    }

    @Override
    protected String getEmptyText() {
        return ResourceUtils.getString(2131821243);
    }

    @Override
    protected String getEmptyHint() {
        return ResourceUtils.getString(2131821244);
    }

    @Override
    protected void setupListView(ListView listView) {
        super.setupListView(listView);
        listView.setDividerHeight(0);
        // Set after the base setup, this header-adjusting listener is the item listener in effect
        // for the list.
        listView.setOnItemClickListener(itemClickListener);
    }

    @Override
    protected void setupEditText(ClearableEditText editText) {
        super.setupEditText(editText);
        // The search field takes focus as soon as it is set up.
        editText.requestFocus();
    }

    @Override
    public void onTextChanged(String text) {}

    @Override
    protected void onSearch(String keyword) {
        presenter.searchUsers(keyword);
    }

    protected void onUserItemClick(ListView listView, View view, int position, long id) {
        // Positions past the fetched results are ignored.
        if (position >= users.size()) return;

        Analytics.onEvent(getActivity(), "user_in", "\u8d26\u53f7\u67e5\u627e");

        BaseUser user = users.get(position);
        // users.get returns the list's own entry, so source_id stays set on that object after the
        // profile opens.
        user.source_id = 6;
        IntentUtils.openUserProfile(SearchUserActivity.this, user);
    }

    @Override
    protected void onRetry() {

    }

    @Override
    protected void onClearSearch() {
        showEmptyList();
    }

    @Override
    public void onUsersFetched(UsersResponse response) {
        // Each response replaces every row; there is no paging. For example, 5 results followed by
        // 0 results clears the list and shows the empty state.
        users.clear();
        users.addAll(response.getUsers());
        if (users.size() > 0) {
            // The adapter is created on the first non-empty result and afterwards only notified,
            // since it wraps this same list.
            if (adapter == null) {
                adapter = new UserAndPartnerAdapter(this, users);
                setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }

            showResultList();
        } else {
            showEmptyState();
        }
    }

    @Override
    public void onUsersFetchError(HttpResponse response) {
        // The response and a fallback string resource go to the base helper for display.
        showResponseMessage(response, 2131821245);
    }

    @Override
    protected long getSearchDelay() {
        return 1000;
    }
}
