/*
 * Shows the privileges that come with verification and offers a button to start verifying.
 * PrivilegePresenter is created through createPresenter, and the loaded privileges come back
 * through onPrivilegesLoaded. Each privilege is inflated into its own row and appended to the
 * container. The confirm button opens the verification screen only for a user that passes
 * Validator.isValidUser. For any other user it shows a toast asking them to update their profile
 * first.
 */
package com.talribex.swingers.ui.activity.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.talribex.swingers.R;
import com.talribex.swingers.presenter.BasePresenter;
import com.talribex.swingers.presenter.PrivilegePresenter;
import com.talribex.swingers.view.callback.PrivilegeView;
import com.talribex.swingers.model.entity.Privilege;
import com.talribex.swingers.ui.base.LoadingActivity;
import com.talribex.swingers.ui.viewholder.PrivilegeViewHolder;
import com.talribex.swingers.util.IntentUtils;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.ToastUtils;
import com.talribex.swingers.util.UserSession;
import com.talribex.swingers.util.Validator;
import com.talribex.swingers.util.WebUrls;

import java.util.List;

/**
 * 验证资料页面
 */

public class UserVerifyInfoActivity extends LoadingActivity implements PrivilegeView {

    /**
     * A typed reference to the same presenter that createPresenter hands to the base class.
     */
    private PrivilegePresenter presenter;

    @BindView(R.id.privilege_container)
    LinearLayout mPrivilegeContainer;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_user_verifyinfolist, container, false);
    }

    @Override
    protected BasePresenter createPresenter() {
        // The presenter is stored and also returned, so the base class and this activity work with
        // one instance.
        presenter = new PrivilegePresenter();
        return presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.verify_info_title);
    }

    @Override
    public void onPrivilegesLoaded(List<Privilege> privileges) {
        // Rows are added in list order, one inflated view per privilege. An empty list adds
        // nothing.
        for (Privilege priv : privileges) {
            // Inflating with attachToRoot false uses the container's layout params without adding
            // the row, and addView below attaches it after it is bound.
            View view = ResourceUtils.inflate(getContext(), R.layout.view_privilege, mPrivilegeContainer, false);
            PrivilegeViewHolder holder = new PrivilegeViewHolder(view);
            holder.bind(priv);
            mPrivilegeContainer.addView(view);
        }
    }

    @OnClick(R.id.tv_verifyinfolist_confirm)
    void onVerifyClick() {
        // The session's current user is checked at click time, so an update made after this screen
        // opened is taken into account.
        if (Validator.isValidUser(UserSession.getInstance().getCurrentUser()))
            launchActivity(UserVerifyActivity.class);
        else
            ToastUtils.show(getActivity(),
                    ResourceUtils.getString(R.string.dialog_update_first));
    }

    @OnClick(R.id.tv_all_authority)
    void onAllPrivilegeClick() {
        // Opens the full privilege list URL from WebUrls through IntentUtils rather than showing
        // it in this screen.
        IntentUtils.openUrl(this, WebUrls.getVerifyListUrl());
    }

}
