/*
 * Shows one of two feeds of dynamics in the shared screen list, chosen by a boolean in the
 * arguments. createPresenter reads that flag once and creates only the matching presenter: a
 * nearby presenter with a default condition, or a friends presenter. Loading, greeting and
 * reporting are then routed to whichever presenter exists. Rows report clicks back through
 * DynamicRowAdapter.ActionListener, and the presenter answers through the DynamicView callbacks,
 * which fill the page, mark greets or show toasts.
 */
package com.talribex.swingers.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.Dynamic;
import com.talribex.swingers.model.entity.NearbyCondition;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.presenter.BasePresenter;
import com.talribex.swingers.presenter.DynamicListPresenter;
import com.talribex.swingers.presenter.NearbyDynamicPresenter;
import com.talribex.swingers.ui.activity.timeline.TimelinePublicActivity;
import com.talribex.swingers.ui.dialog.DynamicConditionDialog;
import com.talribex.swingers.util.IntentUtils;
import com.talribex.swingers.view.callback.DynamicView;

import java.util.List;

/**
 * A feed of dynamics: nearby ones (filtered by type bits around my position) or my friends' ones.
 * Each row can greet its author, be commented on or reported; the header publishes a dynamic and,
 * for the nearby feed, opens the filter.
 */
public class DynamicFeedFragment extends ScreenListFragment<Dynamic> implements DynamicView,
        DynamicRowAdapter.ActionListener {

    /**
     * Argument key that says which feed this page shows.
     */
    private static final String KEY_NEARBY = "nearby";

    /**
     * Set in createPresenter and read by load and the row handlers, so those handlers depend on
     * createPresenter having run. Exactly one of the two presenters below is non-null.
     */
    private boolean nearby;
    private NearbyDynamicPresenter nearbyPresenter;
    private DynamicListPresenter friendPresenter;

    public static DynamicFeedFragment newInstance(boolean nearby) {
        DynamicFeedFragment fragment = new DynamicFeedFragment();
        Bundle args = new Bundle();
        args.putBoolean(KEY_NEARBY, nearby);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected BasePresenter createPresenter() {
        nearby = isNearby();
        if (nearby) {
            // Starting nearby filter is count 20, sex_type 7 and distance 50. This same object is
            // handed to the presenter and is later changed in place by the filter dialog.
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

    /** The nearby feed; else my friends' feed. */
    @Override
    protected boolean isNearby() {
        return getArguments() != null && getArguments().getBoolean(KEY_NEARBY);
    }

    @Override
    protected int getHeaderActionText() {
        return R.string.title_timeline_public;
    }

    @Override
    protected Class<?> getHeaderActionTarget() {
        return TimelinePublicActivity.class;
    }

    @Override
    protected BaseAdapter createAdapter(Context context, List<Dynamic> dynamics) {
        return new DynamicRowAdapter(context, dynamics, this);
    }

    @Override
    protected void load() {
        // For the nearby feed, locateCondition runs before every load, including reloads after a
        // filter change.
        if (nearby) {
            locateCondition();
            nearbyPresenter.loadData();
        } else {
            friendPresenter.loadData();
        }
    }

    @Override
    protected void showConditionDialog() {
        // The dialog receives the current condition. On change only sex_type is copied back into
        // it, the other fields stay untouched, and the feed reloads.
        DynamicConditionDialog dialog = DynamicConditionDialog.newInstance(condition);
        dialog.setListener(new DynamicConditionDialog.ConditionListener() {
            @Override
            public void onConditionChanged(NearbyCondition changed) {
                condition.sex_type = changed.sex_type;
                load();
            }
        });
        dialog.show(getChildFragmentManager(), "dynamic_condition");
    }

    @Override
    public void onDynamicsLoaded(List<Dynamic> value, int page) {
        // Hands the loaded rows and the page number to showPage in the base list.
        showPage(value, page);
    }

    @Override
    public void onGreetClick(Dynamic dynamic, int position) {
        // Rows without a timeline or author are ignored, because marking a greet reads
        // ext_timeline.timeline_id and the more menu needs the author's uid.
        if (dynamic.ext_timeline == null || dynamic.dnm_user == null) {
            return;
        }
        if (nearby) {
            nearbyPresenter.greetDynamicUser(dynamic, position);
        } else {
            friendPresenter.greetDynamicUser(dynamic, position);
        }
    }

    @Override
    public void onMoreClick(final Dynamic dynamic, final int position) {
        if (dynamic.ext_timeline == null || dynamic.dnm_user == null) {
            return;
        }
        // The chosen report reason comes back through report, which forwards it to the active
        // presenter.
        DynamicRowActions.showMoreMenu(activity, dynamic.dnm_user.uid, dynamic, position, this::report);
    }

    private void report(Dynamic dynamic, int position, String reason) {
        if (nearby) {
            nearbyPresenter.reportDynamic(dynamic, position, reason);
        } else {
            friendPresenter.reportDynamic(dynamic, position, reason);
        }
    }

    @Override
    public void onUserClick(Dynamic dynamic, int position) {
        if (dynamic.dnm_user != null) {
            IntentUtils.openUserProfile(activity, dynamic.dnm_user);
        }
    }

    /**
     * Uses the server's message when the response carries one. Otherwise it shows the given string
     * resource, for example fail_to_send_greet when the greet response is null.
     */
    private void showFailure(HttpResponse response, int defRes) {
        if (response != null && !TextUtils.isEmpty(response.getMsg())) {
            showToastMessage(response.getMsg());
        } else {
            showToastRes(defRes);
        }
    }

    /**
     * Marks the dynamic liked, stores the like and refreshes the adapter, so the row's greet
     * button shows as greeted and becomes disabled.
     */
    private void onGreeted(Dynamic dynamic) {
        DynamicRowActions.markGreeted(activity, dynamic, adapter);
        showToastRes(R.string.dynamic_greeted);
    }

    /** Report accepted. */
    @Override
    public void onDynamicReported(HttpResponse response, Dynamic dynamic, int position) {
        showToastRes(R.string.dynamic_report_done);
    }

    /** Report refused. */
    @Override
    public void onDynamicReportFailed(HttpResponse response, Dynamic dynamic, int position) {
        showFailure(response, R.string.message_request_error);
    }

    /** Greet sent. */
    @Override
    public void onDynamicGreeted(HttpResponse response, Dynamic dynamic, int position) {
        onGreeted(dynamic);
    }

    /** Greet refused. */
    @Override
    public void onDynamicGreetFailed(HttpResponse response, Dynamic dynamic, int position) {
        showFailure(response, R.string.fail_to_send_greet);
    }

}
