/*
 * Lists stranger users that match a filter condition and lets the user copy a listed user's QQ
 * number. A condition comes from StrangerConditionDialog, which opens at start when nothing is
 * cached, from the filter menu item, or from the invite button when no condition is set. The
 * condition goes to StrangerListPresenter, and the outcome is handled by the StrangerView
 * callbacks onStrangerLoaded and onStrangerError. The users list is shared with StrangerAdapter,
 * so it is refilled in place rather than replaced. The last condition and response are loaded from
 * BundleUtils in onCreate and written back in onDestroy under the same keys.
 */
package com.talribex.swingers.ui.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.talribex.swingers.R;
import com.talribex.swingers.presenter.BasePresenter;
import com.talribex.swingers.presenter.StrangerListPresenter;
import com.talribex.swingers.service.ReportStrangerService;
import com.talribex.swingers.view.callback.StrangerView;
import com.talribex.swingers.model.entity.MenuDetail;
import com.talribex.swingers.model.entity.StrangeUser;
import com.talribex.swingers.model.entity.StrangerCondition;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.StrangerResponse;
import com.talribex.swingers.ui.adapter.StrangerAdapter;
import com.talribex.swingers.ui.base.LoadingListViewActivity;
import com.talribex.swingers.ui.dialog.StrangerConditionDialog;
import com.talribex.swingers.util.AppUtils;
import com.talribex.swingers.util.DialogUtils;
import com.talribex.swingers.util.MenuUtils;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.ViewUtils;
import com.talribex.swingers.util.analytics.Analytics;
import com.talribex.swingers.util.cache.BundleUtils;
import com.talribex.swingers.util.BusUtil;

import java.util.ArrayList;
import java.util.List;

public class InviteStrangerActivity extends LoadingListViewActivity implements StrangerView, StrangerConditionDialog.OnConditionSelectedListener {
    /**
     * Filter last chosen in the dialog or restored from storage. While it is null, the invite
     * button opens the dialog instead of loading.
     */
    private StrangerCondition condition;
    /**
     * Latest result, either restored in onCreate or set by onStrangerLoaded. When it is null,
     * saveState deletes the stored copy.
     */
    private StrangerResponse response;
    private StrangerAdapter strangeUserAdapter;

    /**
     * Backing list handed to StrangerAdapter. It is cleared and refilled, never reassigned, so the
     * adapter keeps reading the same instance.
     */
    private List<StrangeUser> users = new ArrayList<>();

    /**
     * Becomes true only after a load in this instance, so a response that was merely restored is
     * not written back unchanged.
     */
    private boolean responseLoaded;
    /**
     * Set when the dialog delivers a condition; saveState stores the condition only when this is
     * true.
     */
    private boolean conditionChanged;

    private Button inviteButton;

    private StrangerListPresenter strangerPresenter;

    /**
     * The keys must match those used in saveState. Both fields end up null when nothing was
     * stored.
     */
    private void restoreState() {
        condition = (StrangerCondition) BundleUtils.load(this, "strange_condition");
        response = (StrangerResponse) BundleUtils.load(this, "strange_user_response");
    }

    /**
     * Called from onDestroy. Example: a restored response with no new load leaves the stored copy
     * untouched, while a completed load overwrites it.
     */
    private void saveState() {
        if (response == null) {
            BundleUtils.remove(this, "strange_user_response");
        } else if (responseLoaded) {
            BundleUtils.save(this, response, "strange_user_response");
        }

        if (condition != null && conditionChanged) {
            BundleUtils.save(this, condition, "strange_condition");
        }
    }

    /**
     * The dialog is pre-filled with the current condition, which may be null, and reports the
     * user's choice to onConditionSelected.
     */
    private void showConditionDialog() {
        StrangerConditionDialog dialog = StrangerConditionDialog.newInstance(condition);
        dialog.setOnConditionSelectedListener(this);
        dialog.showIn(getActivity());
    }


    @Override
    public void onSessionExpired() {
        super.onSessionExpired();
        dismissDialog();
    }

    @Override
    public void showMessage(String message) {
        dismissDialog();

        // The invite button is shown only when the list holds users; a message that arrives before
        // any load leaves it hidden.
        ViewUtils.setVisible(inviteButton, users.size() > 0);
    }

    @Override
    public void onStrangerLoaded(StrangerResponse response) {
        // Marks the response as fresh so saveState will persist it.
        responseLoaded = true;

        this.response = response;

        List<StrangeUser> strangers = response.getUsers();

        // Refills the adapter's own list in place. When an adapter already exists, a change
        // notification is enough to redraw it.
        users.clear();
        users.addAll(strangers);

        if (strangeUserAdapter == null) {
            strangeUserAdapter = new StrangerAdapter(this, users);
            setListAdapter(strangeUserAdapter);
        } else {
            strangeUserAdapter.notifyDataSetChanged();
        }

        dismissDialog();

        // The invite button appears only when at least one user came back.
        ViewUtils.setVisible(inviteButton, users.size() > 0);
    }

    @Override
    protected BasePresenter createPresenter() {
        // Kept in a field so onConditionSelected and the invite button can set a condition and
        // trigger a load on the same presenter.
        strangerPresenter = new StrangerListPresenter();
        strangerPresenter.setFinished(true);
        return strangerPresenter;
    }

    @Override
    public void onConditionSelected(StrangerCondition condition) {
        conditionChanged = true;

        this.condition = condition;

        // The condition must be set before loadData so that the request uses the new filter.
        strangerPresenter.setCondition(condition);
        showToast(R.string.loading_text);
        strangerPresenter.loadData();
    }

    @Override
    public void onStrangerError(HttpResponse response) {
        // A 403 is treated as a rejected condition. The server's message is shown, or a fixed
        // string when that message is empty.
        if (response.getCode() == 403) {
            String msg = response.getMsg();
            if (TextUtils.isEmpty(msg)) {
                msg = getString(R.string.stranger_condition_invalide);
            }
            DialogUtils.showMessageDialog(this, msg, getString(R.string.stranger_condition_setting));
        } else {
            // Any other code shows a confirm dialog, passing null for the two arguments after the
            // button labels.
            DialogUtils.showConfirmDialog(this, null,
                    ResourceUtils.getString(R.string.invite_dialog_message),
                    ResourceUtils.getString(R.string.invite_dialog_btn_left),
                    ResourceUtils.getString(R.string.cancel),
                    null, null,
                    true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.message_action_stranger);

        onRetry();

        restoreState();
        // With no cached response the filter dialog opens at once; otherwise the cached users fill
        // the list first.
        if (response == null) {
            showConditionDialog();
        } else if (response.getUsers() != null) {
            users.addAll(response.getUsers());
        }

        // The adapter is created here over users; a later onStrangerLoaded only notifies it of
        // changes.
        strangeUserAdapter = new StrangerAdapter(this, users);
        setListAdapter(strangeUserAdapter);
        ViewUtils.setVisible(inviteButton, users.size() > 0);

        Analytics.onEvent(this, "invite_userslist");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuUtils.addMenu(this, new MenuDetail(menu,
                R.string.filter,
                R.drawable.ic_menu_filter,
                new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        showConditionDialog();
                        return true;
                    }
                }));

        // Returning true makes the options menu, with its filter item, display.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Persists the condition and response after the base teardown; the fields still hold their
        // values at this point.
        saveState();

        BusUtil.unregister(this);
    }

    @Override
    protected void setItemClickListener(ListView listView) {
        super.setItemClickListener(listView);

        // 注意：addHeaderView / addFooterView 一定要在 setAdapter 前调用
        listView.addHeaderView(ResourceUtils.inflate(getActivity(), R.layout.list_item_header_invite_hint));

        View footerView = ResourceUtils.inflate(getActivity(), R.layout.list_item_stranger_footer);
        listView.addFooterView(footerView);
        // The footer's invite button, whose visibility the load and message callbacks update.
        inviteButton = (Button) footerView.findViewById(R.id.invite_btn);

        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a condition the user is asked for one. Otherwise the list reloads with
                // the current filter, following the same steps as onConditionSelected but without
                // marking the condition as changed.
                if (condition == null) {
                    showConditionDialog();
                } else {
                    strangerPresenter.setCondition(condition);
                    showToast(R.string.loading_text);
                    strangerPresenter.loadData();
                }
            }
        });
    }

    @Override
    protected void onItemClicked(ListView listView, View view, int position, long id) {
        super.onItemClicked(listView, view, position, id);
        StrangeUser user = strangeUserAdapter.getItem(position);
        // Only users with a non-empty qq react to a tap.
        if (user != null && !TextUtils.isEmpty(user.qq)) {
            String qq = user.qq;
            // Copies the number to the clipboard with an empty label.
            AppUtils.copyText(this, "", qq);
            showToastResource(R.string.copied_to_clipboard);
            // Passes the user as an extra, so StrangeUser must be Parcelable or Serializable for
            // this putExtra call to compile.
            startService(new Intent(this, ReportStrangerService.class).putExtra("user", user));
            Analytics.onEvent(this, "invite_copy_qq");
        }
    }
}
