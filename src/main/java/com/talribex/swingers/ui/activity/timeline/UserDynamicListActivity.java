/*
 * Shows the dynamics of the user passed in the start extra as a refreshable, paged list and sends
 * row actions to UserDynamicListPresenter. createPresenter reads the user, and onCreate checks it
 * and closes the screen when none came. isSelf is worked out once against the session user and
 * decides which row actions run. Own rows get a delete confirmation; other users' rows get
 * greeting, opening the poster's profile and the more menu. Presenter callbacks change the shared
 * dynamics list, which the adapter reads, and then notify the adapter; failures show the response
 * message or a generic request error.
 */
package com.talribex.swingers.ui.activity.timeline;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.BaseUser;
import com.talribex.swingers.model.entity.Dynamic;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.presenter.BasePresenter;
import com.talribex.swingers.presenter.UserDynamicListPresenter;
import com.talribex.swingers.ui.base.LoadMoreListViewActivity;
import com.talribex.swingers.ui.fragment.DynamicRowActions;
import com.talribex.swingers.ui.fragment.DynamicRowAdapter;
import com.talribex.swingers.util.IntentUtils;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.UserSession;
import com.talribex.swingers.util.Validator;
import com.talribex.swingers.view.callback.DynamicListView;

import java.util.ArrayList;
import java.util.List;

/**
 * One user's dynamics, paged. My own dynamics can be deleted; someone else's can be greeted,
 * commented on or reported.
 */
public class UserDynamicListActivity extends LoadMoreListViewActivity implements DynamicListView,
        DynamicRowAdapter.ActionListener {

    /**
     * Kept with its concrete type so row actions can call its own methods; it is the same object
     * createPresenter returns.
     */
    private UserDynamicListPresenter presenter;
    private BaseUser user;
    private boolean isSelf;
    /**
     * Handed to the adapter by reference. Only the page and delete callbacks change it, and each
     * change is followed by notifyDataSetChanged.
     */
    private final List<Dynamic> dynamics = new ArrayList<>();
    private DynamicRowAdapter adapter;

    /**
     * The user goes under the "user" key that createPresenter reads back with
     * getSerializableExtra.
     */
    public static void start(Context context, BaseUser user) {
        Intent intent = new Intent(context, UserDynamicListActivity.class);
        intent.putExtra("user", user);
        context.startActivity(intent);
    }

    @Override
    protected BasePresenter createPresenter() {
        // With no extra, the presenter gets an empty uid instead of null, and onCreate then
        // finishes the screen.
        user = (BaseUser) getIntent().getSerializableExtra("user");
        presenter = new UserDynamicListPresenter(user == null ? "" : user.uid);
        return presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no user there is nothing to list, so the screen closes before any use of user.uid.
        if (user == null) {
            finish();
            return;
        }
        User me = UserSession.getInstance().getCurrentUser();
        // False when nobody is signed in or either uid is missing, so those cases behave like
        // another user's list.
        isSelf = me != null && user.uid != null && user.uid.equals(me.uid);
        // For another user the title is the nickname, or empty if there is none, followed by the
        // suffix string.
        String title = isSelf ? ResourceUtils.getString(R.string.me_dynamics)
                : (TextUtils.isEmpty(user.nickname) ? "" : user.nickname) + ResourceUtils.getString(R.string.user_dynamics_suffix);
        setTitle(title);
        adapter = new DynamicRowAdapter(this, dynamics, this);
        setAdapter(adapter);
        // The first load starts only after the adapter is attached, so the first page has
        // somewhere to go.
        presenter.loadData();
    }

    @Override
    public boolean isRefreshEnabled() {
        return true;
    }

    private void showFailure(HttpResponse response) {
        showResponseMessage(response, R.string.message_request_error);
    }

    @Override
    public void onGreetClick(Dynamic dynamic, int position) {
        // Taps are ignored on my own list and on rows without timeline data, because greeting
        // needs that data.
        if (isSelf || dynamic.ext_timeline == null) {
            return;
        }
        presenter.greetDynamicUser(dynamic, position);
    }

    @Override
    public void onMoreClick(final Dynamic dynamic, final int position) {
        if (dynamic.ext_timeline == null) {
            return;
        }
        // Own rows get a confirmation first. Only its positive button calls presenter.loadDynamic
        // with the row's timeline id and position.
        if (isSelf) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.dynamic_delete_confirm)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            presenter.loadDynamic(dynamic.ext_timeline.timeline_id, position);
                        }
                    })
                    .show();
            return;
        }
        // Other users' rows open the shared more menu, with presenter::reportDynamic as its
        // callback.
        DynamicRowActions.showMoreMenu(this, user.uid, dynamic, position, presenter::reportDynamic);
    }

    @Override
    public void onUserClick(Dynamic dynamic, int position) {
        // A profile opens only from someone else's list, and only when the row has a poster who is
        // not the signed-in user.
        if (!isSelf && dynamic.dnm_user != null && !Validator.isCurrentUser(dynamic.dnm_user)) {
            IntentUtils.openUserProfile(this, dynamic.dnm_user);
        }
    }

    @Override
    public void onDynamicsPageLoaded(List<Dynamic> values, int requestPage) {
        // Page 0 replaces the list and later pages append. Example: page 0 with 20 rows and then
        // page 1 with 20 rows leaves 40.
        if (requestPage == 0) {
            dynamics.clear();
        }
        dynamics.addAll(values);
        adapter.notifyDataSetChanged();
    }

    /**
     * Deleting my dynamic failed.
     */
    @Override
    public void onDynamicDeleteFailed(HttpResponse error, int requestPage) {
        showFailure(error);
    }

    /**
     * My dynamic was deleted.
     */
    @Override
    public void onDynamicDeleted(HttpResponse response, String timelineId, int adapterPosition) {
        // The row is found by timeline id rather than by adapterPosition, so the right row goes
        // even if the list has changed since the tap. Only the first match is removed, and no
        // match leaves the list as it is.
        for (int i = 0; i < dynamics.size(); i++) {
            Dynamic dynamic = dynamics.get(i);
            if (dynamic.ext_timeline != null && TextUtils.equals(timelineId, dynamic.ext_timeline.timeline_id)) {
                dynamics.remove(i);
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The greet was sent.
     */
    @Override
    public void onDynamicGreeted(HttpResponse httpResponse, Dynamic value, int adapterPosition) {
        // DynamicRowActions updates the greeted dynamic and refreshes through the adapter it is
        // given.
        DynamicRowActions.markGreeted(this, value, adapter);
        showToastResource(R.string.dynamic_greeted);
    }

    /**
     * The greet was refused.
     */
    @Override
    public void onDynamicGreetFailed(HttpResponse error, Dynamic value, int adapterPosition) {
        showFailure(error);
    }

    /**
     * The report was refused.
     */
    @Override
    public void onDynamicReportFailed(HttpResponse httpResponse, Dynamic value, int adapterPosition) {
        showFailure(httpResponse);
    }

    /**
     * The report was accepted.
     */
    @Override
    public void onDynamicReported(HttpResponse response, Dynamic value, int adapterPosition) {
        showToastResource(R.string.dynamic_report_done);
    }

}
