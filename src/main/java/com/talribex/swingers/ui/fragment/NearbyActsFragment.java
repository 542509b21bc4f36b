package com.talribex.swingers.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.Act;
import com.talribex.swingers.model.entity.NearbyCondition;
import com.talribex.swingers.model.entity.RealTimeLocations;
import com.talribex.swingers.model.response.NearbyActsResponse;
import com.talribex.swingers.presenter.BasePresenter;
import com.talribex.swingers.presenter.NearbyActsPresenter;
import com.talribex.swingers.ui.activity.act.ActDetailActivity;
import com.talribex.swingers.ui.activity.act.ActPublishActivity;
import com.talribex.swingers.util.BroadcastUtils;
import com.talribex.swingers.view.callback.NearbyActsView;

import java.util.List;

/**
 * Acts near me, filtered by distance and type bits. Loading also uploads my position once it is
 * known. The header publishes an act and opens the filter; a row opens the act's details.
 */
public class NearbyActsFragment extends ScreenListFragment<Act> implements NearbyActsView {

    private NearbyActsPresenter presenter;
    private boolean locationUploaded;

    /** An act was published or edited: the list is loaded again. */
    private final BroadcastReceiver actChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            load();
        }
    };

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

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        BroadcastUtils.register(activity, actChangedReceiver, new IntentFilter("com.talribex.swingers.action_act_changed"));
    }

    @Override
    public void onDestroyView() {
        BroadcastUtils.unregister(activity, actChangedReceiver);
        super.onDestroyView();
    }

    @Override
    protected int getHeaderActionText() {
        return R.string.title_act_publish;
    }

    @Override
    protected Class<?> getHeaderActionTarget() {
        return ActPublishActivity.class;
    }

    @Override
    protected BaseAdapter createAdapter(Context context, List<Act> acts) {
        return new ActRowAdapter(context, acts);
    }

    /**
     * The position excludes the header row.
     */
    @Override
    protected void onItemClick(ListView listView, View view, int position, long id) {
        if (position < items.size()) {
            Intent intent = new Intent(activity, ActDetailActivity.class);
            intent.putExtra("act", items.get(position).act_id);
            startActivity(intent);
        }
    }

    /** A new fix: it is uploaded and the acts are loaded again around it. */
    @Override
    public void updateLocation(RealTimeLocations location) {
        locationUploaded = false;
        super.updateLocation(location);
    }

    @Override
    protected void load() {
        RealTimeLocations location = locateCondition();
        if (!locationUploaded && location != null && (location.lat != 0 || location.lng != 0)) {
            locationUploaded = true;
            presenter.updateLocation(location.lat, location.lng);
        }
        presenter.loadData();
    }

    @Override
    protected void showConditionDialog() {
        showNearbyConditionDialog("acts_condition");
    }

    @Override
    public void onNearbyActsLoaded(NearbyActsResponse response, int pageIndex) {
        showPage(response.getActs(), pageIndex);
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
