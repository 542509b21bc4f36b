package com.talribex.swingers.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talribex.swingers.R;
import com.talribex.swingers.SwingersApplication;
import com.talribex.swingers.model.entity.Act;
import com.talribex.swingers.model.entity.NearbyCondition;
import com.talribex.swingers.model.entity.RealTimeLocations;
import com.talribex.swingers.model.response.NearbyActsResponse;
import com.talribex.swingers.presenter.BasePresenter;
import com.talribex.swingers.presenter.NearbyActsPresenter;
import com.talribex.swingers.ui.activity.act.ActDetailActivity;
import com.talribex.swingers.ui.activity.act.ActPublishActivity;
import com.talribex.swingers.ui.base.LoadMoreListViewFragment;
import com.talribex.swingers.ui.dialog.NearbyConditionDialog;
import com.talribex.swingers.ui.listener.ConversationListener;
import com.talribex.swingers.util.LocationHelper;
import com.talribex.swingers.view.callback.NearbyActsView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts near me, filtered by distance and type bits. Loading also uploads my position once it is
 * known. The header publishes an act and opens the filter; a row opens the act's details.
 */
public class NearbyActsFragment extends LoadMoreListViewFragment implements NearbyActsView,
        ConversationListener, NearbyConditionDialog.NearbyConditionListener, LocationHelper.LocationCallback {

    private NearbyActsPresenter presenter;
    private NearbyCondition condition;

    private ListView listView;
    private final List<Act> acts = new ArrayList<>();
    private ActRowAdapter adapter;
    private boolean locationUploaded;

    public static NearbyActsFragment newInstance() {
        return new NearbyActsFragment();
    }

    @Override
    protected BasePresenter createPresenter() {
        condition = new NearbyCondition();
        condition.distance = 50;
        condition.sex_type = 7;
        presenter = new NearbyActsPresenter();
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
        action.setText(R.string.title_act_publish);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateTo(ActPublishActivity.class);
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
        adapter = new ActRowAdapter(listView.getContext(), acts);
        setAdapter(adapter);
    }

    /**
     * The position excludes the header row.
     */
    @Override
    protected void onItemClick(ListView listView, View view, int position, long id) {
        if (position < acts.size()) {
            Intent intent = new Intent(activity, ActDetailActivity.class);
            intent.putExtra("act", acts.get(position).act_id);
            startActivity(intent);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LocationHelper.getInstance(activity).addCallback(this);
        loadActs();
    }

    /** A new fix: it is uploaded and the acts are loaded again around it. */
    @Override
    public void updateLocation(RealTimeLocations location) {
        locationUploaded = false;
        loadActs();
    }

    @Override
    public void onDestroyView() {
        LocationHelper.getInstance(activity).removeCallback(this);
        super.onDestroyView();
    }

    private void loadActs() {
        RealTimeLocations location = SwingersApplication.getInstance().getRealTimeLocation();
        condition.lat = location == null ? 0 : location.lat;
        condition.lng = location == null ? 0 : location.lng;
        if (!locationUploaded && location != null && (location.lat != 0 || location.lng != 0)) {
            locationUploaded = true;
            presenter.updateLocation(location.lat, location.lng);
        }
        presenter.loadData();
    }

    private void showConditionDialog() {
        NearbyConditionDialog dialog = new NearbyConditionDialog();
        Bundle args = new Bundle();
        args.putSerializable("kc", condition);
        dialog.setArguments(args);
        dialog.setListener(this);
        dialog.show(getChildFragmentManager(), "acts_condition");
    }

    @Override
    public void onConditionChanged(NearbyCondition changed) {
        condition.sex_type = changed.sex_type;
        condition.distance = changed.distance;
        loadActs();
    }

    @Override
    public void onTabDoubleClick() {
        if (listView != null) {
            listView.setSelection(0);
        }
        loadActs();
    }

    @Override
    public void onNearbyActsLoaded(NearbyActsResponse response, int pageIndex) {
        if (pageIndex == 0) {
            acts.clear();
        }
        acts.addAll(response.getActs());
        adapter.notifyDataSetChanged();
    }

    /**
     * My position was uploaded.
     */
    @Override
    public void hideLoading() {
    }

    /**
     * The position upload failed; the next load tries again.
     */
    @Override
    public void onNearbyActsEmpty() {
        locationUploaded = false;
    }

}
