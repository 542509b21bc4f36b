package com.talribex.swingers.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talribex.swingers.R;
import com.talribex.swingers.SwingersApplication;
import com.talribex.swingers.model.entity.Dynamic;
import com.talribex.swingers.model.entity.NearbyCondition;
import com.talribex.swingers.model.entity.RealTimeLocations;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.presenter.BasePresenter;
import com.talribex.swingers.presenter.DynamicListPresenter;
import com.talribex.swingers.presenter.NearbyDynamicPresenter;
import com.talribex.swingers.ui.activity.timeline.TimelinePublicActivity;
import com.talribex.swingers.ui.base.LoadMoreListViewFragment;
import com.talribex.swingers.ui.dialog.DynamicConditionDialog;
import com.talribex.swingers.ui.listener.ConversationListener;
import com.talribex.swingers.util.IntentUtils;
import com.talribex.swingers.util.LocationHelper;
import com.talribex.swingers.view.callback.DynamicView;

import java.util.ArrayList;
import java.util.List;

/**
 * A feed of dynamics: nearby ones (filtered by type bits around my position) or my friends' ones.
 * Each row can greet its author, be commented on or reported; the header publishes a dynamic and,
 * for the nearby feed, opens the filter.
 */
public class DynamicFeedFragment extends LoadMoreListViewFragment implements DynamicView,
        ConversationListener, DynamicRowAdapter.ActionListener, LocationHelper.LocationCallback {

    private static final String KEY_NEARBY = "nearby";

    private boolean nearby;
    private NearbyDynamicPresenter nearbyPresenter;
    private DynamicListPresenter friendPresenter;
    private NearbyCondition condition;

    private ListView listView;
    private final List<Dynamic> dynamics = new ArrayList<>();
    private DynamicRowAdapter adapter;

    public static DynamicFeedFragment newInstance(boolean nearby) {
        DynamicFeedFragment fragment = new DynamicFeedFragment();
        Bundle args = new Bundle();
        args.putBoolean(KEY_NEARBY, nearby);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected BasePresenter createPresenter() {
        nearby = getArguments() != null && getArguments().getBoolean(KEY_NEARBY);
        if (nearby) {
            condition = new NearbyCondition();
            condition.count = 20;
            condition.sex_type = 7;
            condition.distance = 50;
            nearbyPresenter = new NearbyDynamicPresenter();
            nearbyPresenter.setNearbyCondition(condition);
            return nearbyPresenter;
        }
        friendPresenter = new DynamicListPresenter();
        return friendPresenter;
    }

    /**
     * The header row stays above the list, also while the list shows loading or an error.
     */
    @Override
    protected View createHeaderView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        nearby = getArguments() != null && getArguments().getBoolean(KEY_NEARBY);
        View header = inflater.inflate(R.layout.header_screen_list, container, false);
        TextView action = header.findViewById(R.id.tv_header_action);
        action.setText(R.string.title_timeline_public);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateTo(TimelinePublicActivity.class);
            }
        });
        View filter = header.findViewById(R.id.tv_header_filter);
        filter.setVisibility(nearby ? View.VISIBLE : View.GONE);
        filter.setOnClickListener(new View.OnClickListener() {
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
        adapter = new DynamicRowAdapter(listView.getContext(), dynamics, this);
        setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (nearby) {
            LocationHelper.getInstance(activity).addCallback(this);
        }
        loadFeed();
    }

    /** A new fix: the nearby feed is loaded again around it. */
    @Override
    public void updateLocation(RealTimeLocations location) {
        loadFeed();
    }

    @Override
    public void onDestroyView() {
        LocationHelper.getInstance(activity).removeCallback(this);
        super.onDestroyView();
    }

    private void loadFeed() {
        if (nearby) {
            RealTimeLocations location = SwingersApplication.getInstance().getRealTimeLocation();
            condition.lat = location == null ? 0 : location.lat;
            condition.lng = location == null ? 0 : location.lng;
            nearbyPresenter.loadData();
        } else {
            friendPresenter.loadData();
        }
    }

    private void showConditionDialog() {
        DynamicConditionDialog dialog = DynamicConditionDialog.newInstance(condition);
        dialog.setListener(new DynamicConditionDialog.ConditionListener() {
            @Override
            public void onConditionChanged(NearbyCondition changed) {
                condition.sex_type = changed.sex_type;
                loadFeed();
            }
        });
        dialog.show(getChildFragmentManager(), "dynamic_condition");
    }

    @Override
    public void onTabDoubleClick() {
        if (listView != null) {
            listView.setSelection(0);
        }
        loadFeed();
    }

    @Override
    public void onDynamicsLoaded(List<Dynamic> value, int page) {
        if (page == 0) {
            dynamics.clear();
        }
        dynamics.addAll(value);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onGreetClick(Dynamic dynamic, int position) {
        if (dynamic.ext_timeline == null || dynamic.dnm_user == null) {
            return;
        }
        if (nearby) {
            nearbyPresenter.followDynamicUser(dynamic, position);
        } else {
            friendPresenter.followUser(dynamic, position);
        }
    }

    @Override
    public void onMoreClick(final Dynamic dynamic, final int position) {
        if (dynamic.ext_timeline == null || dynamic.dnm_user == null) {
            return;
        }
        DynamicRowActions.showMoreMenu(activity, dynamic.dnm_user.uid, dynamic, position, this::report);
    }

    private void report(Dynamic dynamic, int position, String reason) {
        if (nearby) {
            nearbyPresenter.deleteDynamic(dynamic, position, reason);
        } else {
            friendPresenter.deleteDynamic(dynamic, position, reason);
        }
    }

    @Override
    public void onUserClick(Dynamic dynamic, int position) {
        if (dynamic.dnm_user != null) {
            IntentUtils.openUserProfile(activity, dynamic.dnm_user);
        }
    }

    private void showFailure(HttpResponse response, int defRes) {
        if (response != null && !TextUtils.isEmpty(response.getMsg())) {
            showToastMessage(response.getMsg());
        } else {
            showToastRes(defRes);
        }
    }

    private void onGreeted(Dynamic dynamic) {
        DynamicRowActions.markGreeted(activity, dynamic, adapter);
        showToastRes(R.string.greet_sent_hint);
    }

    /** Report accepted. */
    @Override
    public void onDynamicLiked(HttpResponse response, Dynamic dynamic, int position) {
        showToastRes(R.string.dynamic_report_done);
    }

    /** Report refused. */
    @Override
    public void onDynamicDeleted(HttpResponse response, Dynamic dynamic, int position) {
        showFailure(response, R.string.message_request_error);
    }

    /** Greet sent. */
    @Override
    public void onDynamicCommented(HttpResponse response, Dynamic dynamic, int position) {
        onGreeted(dynamic);
    }

    /** Greet refused. */
    @Override
    public void onDynamicShared(HttpResponse response, Dynamic dynamic, int position) {
        showFailure(response, R.string.fail_to_send_greet);
    }

}
