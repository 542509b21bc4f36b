/*
 * Nearby users in ScreenListFragment's paged list: this class supplies the starting condition, the
 * row adapter, the header target and row clicks. createPresenter builds the condition object that
 * both the base class and the presenter hold; load writes my last position into it before the
 * presenter loads, and each page comes back through onNearbyUsersLoaded into showPage.
 */
package com.talribex.swingers.ui.fragment;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.NearbyCondition;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.model.response.NearbyUserResponse;
import com.talribex.swingers.presenter.BasePresenter;
import com.talribex.swingers.presenter.NearbyUsersPresenter;
import com.talribex.swingers.ui.activity.user.SearchMainActivity;
import com.talribex.swingers.util.IntentUtils;
import com.talribex.swingers.view.callback.NearbyUserView;

import java.util.List;

/**
 * Nearby users around my position, filtered by distance (5-200 km) and type bits. The header
 * leads to the user search and opens the filter.
 */
public class NearbyUsersFragment extends ScreenListFragment<User> implements NearbyUserView {

    private NearbyUsersPresenter presenter;

    public static NearbyUsersFragment newInstance() {
        return new NearbyUsersFragment();
    }

    @Override
    protected BasePresenter createPresenter() {
        // The same object is shared by reference: the base class writes lat, lng, sex_type and
        // distance into it and the presenter reads them on each load.
        condition = new NearbyCondition();
        // count is set to 20 here, a field the acts list leaves untouched.
        condition.count = 20;
        // The same starting distance and sex_type as the acts list.
        condition.distance = 50;
        condition.sex_type = 7;
        presenter = new NearbyUsersPresenter();
        presenter.setCondition(condition);
        return presenter;
    }

    @Override
    protected int getHeaderActionText() {
        return R.string.title_search_user;
    }

    @Override
    protected Class<?> getHeaderActionTarget() {
        return SearchMainActivity.class;
    }

    @Override
    protected BaseAdapter createAdapter(Context context, List<User> users) {
        return new UserRowAdapter(context, users);
    }

    /**
     * The position excludes the header row.
     */
    @Override
    protected void onItemClick(ListView listView, View view, int position, long id) {
        // A position at or past items.size() is ignored; with 20 users loaded, position 20 opens
        // nothing.
        if (position < items.size()) {
            IntentUtils.openUserProfile(activity, items.get(position));
        }
    }

    @Override
    protected void load() {
        // The returned location is not used here: unlike the acts list, this list never uploads my
        // position, and lat and lng are 0 while it is unknown.
        locateCondition();
        presenter.loadData();
    }

    @Override
    protected void showConditionDialog() {
        // The tag differs from the acts list's tag, so the two dialogs are kept apart in the child
        // fragment manager.
        showNearbyConditionDialog("nearby_condition");
    }

    @Override
    public void onNearbyUsersLoaded(NearbyUserResponse response, int requestPage) {
        // Page 0 replaces the rows; any other page is appended.
        showPage(response.getUsers(), requestPage);
    }

}
