/*
 * Sets the decoy password that LockActivity accepts for opening the notes screen. Input arrives
 * twice through LockPasswordViewHolder into onPasswordInput. The first entry is kept unless it
 * equals the real lock password, the second must match it to fill confirmPassword, and a mismatch
 * resets both. onSaveClick checks the result again before storing it with AccountManager and
 * closing.
 */
package com.talribex.swingers.ui.activity.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.talribex.swingers.R;
import com.talribex.swingers.presenter.BasePresenter;
import com.talribex.swingers.view.callback.MarkerCallback;
import com.talribex.swingers.ui.base.BaseActivity;
import com.talribex.swingers.ui.viewholder.LockPasswordViewHolder;
import com.talribex.swingers.util.AccountManager;
import com.talribex.swingers.util.DialogUtils;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.TextViewUtils;
import com.talribex.swingers.util.ViewUtils;

public class LockFakePasswordActivity extends BaseActivity implements LockPasswordViewHolder.OnPasswordInputListener, MarkerCallback {

    @BindView(R.id.tv_tip)
    TextView mTvTip;

    /**
     * Set only when the second entry matches password, and cleared on a mismatch.
     */
    private String confirmPassword;
    private LockPasswordViewHolder passwordViewHolder;
    /**
     * Holds the first entry. While it is null, the next input counts as a first entry.
     */
    private String password;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With attachToRoot true the layout is added to container, and inflate returns container
        // rather than the layout's own root.
        View view = inflater.inflate(R.layout.activity_lock_fake_password, container, true);
        return view;
    }

    @Override
    public void onPasswordInput(EditText currentEditText, String password) {
        // Example: 1234 then 1234 fills both fields, while 1234 then 5678 clears both and shows
        // the mismatch tip.
        if (this.password == null) {
            this.password = password;
            // Clears the fields so they can take the confirmation entry.
            passwordViewHolder.clearInput();

            // The fake password must differ from the real lock password
            if (AccountManager.getInstance().isLockPassword(this.password)) {
                this.password = null;
                TextViewUtils.setText(mTvTip, R.string.settings_lock_password_exist);
            } else {
                TextViewUtils.setText(mTvTip, R.string.settings_lock_input_password_again);
            }
        } else if (this.password.equals(password)) {
            confirmPassword = password;

            TextViewUtils.setText(mTvTip, "");
            // Hides the keyboard once both entries agree.
            ViewUtils.hideKeyboard(currentEditText);
        } else {
            this.password = null;
            confirmPassword = null;
            passwordViewHolder.clearInput();
            passwordViewHolder.showError();

            TextViewUtils.setText(mTvTip, R.string.settings_lock_password_diff);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.settings_lock_fake_password);

        passwordViewHolder = new LockPasswordViewHolder(findViewById(R.id.password_layout));
        passwordViewHolder.setOnPasswordInputListener(this);
    }

    @OnClick(R.id.btn_save)
    void onSaveClick() {
        // Validation is repeated at save time because Save can be tapped at any stage, for example
        // before anything has been entered.
        if (TextUtils.isEmpty(password) || password.length() < 4) {
            DialogUtils.showMessageDialog(getActivity(), R.string.settings_lock_password_edit_tip);
            return;
        }

        // Applies the same rule as onPasswordInput: the decoy may not equal the real lock
        // password.
        if (AccountManager.getInstance().isLockPassword(password)) {
            DialogUtils.showMessageDialog(getActivity(), R.string.settings_lock_password_exist);
            return;
        }

        // A null confirmPassword, meaning no matching second entry, fails here.
        if (!password.equals(confirmPassword)) {
            DialogUtils.showMessageDialog(getActivity(), R.string.settings_lock_password_confirm_diff);
            return;
        }

        AccountManager.getInstance().setFakePassword(password);

        showToastResource(R.string.lock_pwd_add_success);

        finish();
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        super.setupToolbar(toolbar);

        // Colors the toolbar title and the container background for this screen.
        toolbar.setTitleTextColor(ResourceUtils.getColor(this, R.color.color_primary_dark));
        getContainer().setBackgroundColor(ResourceUtils.getColor(getContext(), R.color.color_background));
    }
}
