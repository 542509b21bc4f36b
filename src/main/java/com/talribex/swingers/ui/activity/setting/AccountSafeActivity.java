/*
 * Shows the current user's email and links to the screens that change the email or the password.
 * The email is read from the user session on every resume, so a change made in ModifyEmailActivity
 * appears when the user comes back.
 */
package com.talribex.swingers.ui.activity.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.talribex.swingers.R;
import com.talribex.swingers.presenter.BasePresenter;
import com.talribex.swingers.presenter.PlaceholderPresenter;
import com.talribex.swingers.view.callback.BaseView;
import com.talribex.swingers.ui.base.BaseActivity;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.TextViewUtils;
import com.talribex.swingers.util.UserSession;

public class AccountSafeActivity extends BaseActivity implements BaseView {

    @BindView(R.id.tv_email)
    TextView mTvEmail;
    @BindView(R.id.item_email)
    View mEmailLayout;

    private PlaceholderPresenter presenter;

    @Override
    protected BasePresenter createPresenter() {
        return presenter = new PlaceholderPresenter();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_account_safe, container, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_account_safe);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here rather than in onCreate picks up edits made in the screens launched
        // below.
        refreshEmail();
    }

    @OnClick(R.id.item_email)
    void onEmailClick() {
        launchActivity(ModifyEmailActivity.class);
    }

    @OnClick(R.id.item_modify_password)
    void onModifyPasswordClick() {
        launchActivity(ModifyPasswordActivity.class);
    }

    /**
     * Sets the colour resource before the text on each refresh, so the field's look does not
     * depend on earlier state.
     */
    private void refreshEmail() {
        // Needs a signed-in user, because the result of getCurrentUser() is dereferenced directly.
        String email = UserSession.getInstance().getCurrentUser().email;
        mTvEmail.setTextColor(ResourceUtils.getColor(getContext(), R.color.cl_777777));
        TextViewUtils.setText(mTvEmail, email);
    }
}
