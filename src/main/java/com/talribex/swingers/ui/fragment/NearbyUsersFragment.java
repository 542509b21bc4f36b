package com.talribex.swingers.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talribex.swingers.R;
import com.talribex.swingers.SwingersApplication;
import com.talribex.swingers.model.entity.NearbyCondition;
import com.talribex.swingers.model.entity.RealTimeLocations;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.model.response.NearbyUserResponse;
import com.talribex.swingers.presenter.BasePresenter;
import com.talribex.swingers.presenter.NearbyUsersPresenter;
import com.talribex.swingers.ui.activity.user.SearchMainActivity;
import com.talribex.swingers.ui.base.LoadMoreListViewFragment;
import com.talribex.swingers.ui.dialog.NearbyConditionDialog;
import com.talribex.swingers.ui.listener.ConversationListener;
import com.talribex.swingers.util.IntentUtils;
import com.talribex.swingers.util.LocationHelper;
import com.talribex.swingers.view.callback.NearbyUserView;

import java.util.ArrayList;
import java.util.List;

/**
 * Nearby users around my position, filtered by distance (5-200 km) and type bits. The header
 * leads to the user search and opens the filter.
 */
public class NearbyUsersFragment extends LoadMoreListViewFragment implements NearbyUserView,
        ConversationListener, NearbyConditionDialog.NearbyConditionListener, LocationHelper.LocationCallback {

    private NearbyUsersPresenter presenter;
    private NearbyCondition condition;

    private ListView listView;
    private final List<User> users = new ArrayList<>();
    private UserRowAdapter adapter;

    public static NearbyUsersFragment newInstance() {
        return new NearbyUsersFragment();
    }

    @Override
    protected BasePresenter createPresenter() {
        condition = new NearbyCondition();
        condition.count = 20;
        condition.distance = 50;
        condition.sex_type = 7;
        presenter = new NearbyUsersPresenter();
        presenter.setCondition(condition);
        return presenter;
    }

    /**
     * The header row stays above the list, also while the list shows loading or an error.
     */
    @Override
    protected View createHeaderView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View header = inflater.inflate(R.layout.header_screen_list, container, false);
        TextView action = header.findViewById(R.id.tv_header_action);
        action.setText(R.string.title_search_user);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateTo(SearchMainActivity.class);
            }
        });
        header.findViewById(R.id.tv_header_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConditionDialog();
            }
        });
        return header;
    }

    @Override
    protected void bindListView(ListView listView) {
        super.bindListView(listView);
        this.listView = listView;
        adapter = new UserRowAdapter(listView.getContext(), users);
        setAdapter(adapter);
    }

    /**
     * The position excludes the header row.
     */
    @Override
    protected void onItemClick(ListView listView, View view, int position, long id) {
        if (position < users.size()) {
            IntentUtils.openUserProfile(activity, users.get(position));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LocationHelper.getInstance(activity).addCallback(this);
        loadUsers();
    }

    /** A new fix: the list is loaded again around it. */
    @Override
    public void updateLocation(RealTimeLocations location) {
        loadUsers();
    }

    @Override
    public void onDestroyView() {
        LocationHelper.getInstance(activity).removeCallback(this);
        super.onDestroyView();
    }

    private void loadUsers() {
        RealTimeLocations location = SwingersApplication.getInstance().getRealTimeLocation();
        condition.lat = location == null ? 0 : location.lat;
        condition.lng = location == null ? 0 : location.lng;
        presenter.loadData();
    }

    private void showConditionDialog() {
        NearbyConditionDialog dialog = new NearbyConditionDialog();
        Bundle args = new Bundle();
        args.putSerializable("kc", condition);
        dialog.setArguments(args);
        dialog.setListener(this);
        dialog.show(getChildFragmentManager(), "nearby_condition");
    }

    @Override
    public void onConditionChanged(NearbyCondition changed) {
        condition.sex_type = changed.sex_type;
        condition.distance = changed.distance;
        loadUsers();
    }

    @Override
    public void onTabDoubleClick() {
        if (listView != null) {
            listView.setSelection(0);
        }
        loadUsers();
    }

    @Override
    public void onNearbyUsersLoaded(NearbyUserResponse response, int requestPage) {
        if (requestPage == 0) {
            users.clear();
        }
        users.addAll(response.getUsers());
        adapter.notifyDataSetChanged();
    }

}
