/*
 * Sets the real lock password and the delay before the app locks. The password is typed twice
 * through LockPasswordViewHolder, and a matching second entry opens the lock-time picker, whose
 * choice sets both the displayed label and lockTimeValue. onSaveClick validates the password, its
 * confirmation and the chosen time, then stores them through AccountManager. When the delay is
 * "never" the screen finishes; otherwise it moves on to LockFakePasswordActivity. In both cases it
 * then applies the lock settings and disables ShareImageActivity and ShareTimelinePublicActivity.
 */
package com.talribex.swingers.ui.activity.setting;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.talribex.swingers.R;
import com.talribex.swingers.presenter.BasePresenter;
import com.talribex.swingers.ui.activity.ShareImageActivity;
import com.talribex.swingers.ui.activity.timeline.ShareTimelinePublicActivity;
import com.talribex.swingers.ui.base.BaseActivity;
import com.talribex.swingers.ui.dialog.NumberPickerDialog;
import com.talribex.swingers.ui.listener.NumberPickListener;
import com.talribex.swingers.ui.viewholder.LockPasswordViewHolder;
import com.talribex.swingers.util.AccountManager;
import com.talribex.swingers.util.AppUtils;
import com.talribex.swingers.util.DialogUtils;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.TextViewUtils;
import com.talribex.swingers.util.ViewUtils;

public class LockPasswordSettingActivity extends BaseActivity implements LockPasswordViewHolder.OnPasswordInputListener {

    @BindView(R.id.tv_tip)
    TextView mTvTip;
    @BindView(R.id.tv_lock)
    TextView mTvLock;

    private String confirmPassword;
    /**
     * Minutes chosen in the picker; it stays 0 until onPick runs.
     */
    private int lockTimeValue;
    // Lock delay in minutes for each label; -1 means never
    private final int[] lockTimeValues = new int[]{0, 5, 15, 30, 60, -1};
    /**
     * Index-aligned with lockTimeValues: the picked index reads both arrays, so they must keep the
     * same length and order.
     */
    private final String[] lockTimeLabels = new String[]{"每次", "5分钟", "15分钟", "30分钟", "1小时", "从不"};
    private LockPasswordViewHolder passwordViewHolder;
    private String password;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_lock_password_setting, container, true);
        return view;
    }

    @Override
    public void onPasswordInput(EditText currentEditText, String password) {
        if (this.password == null) {
            this.password = password;
            passwordViewHolder.clearInput();

            TextViewUtils.setText(mTvTip, R.string.settings_lock_password_input_again);
        } else if (this.password.equals(password)) {
            confirmPassword = password;

            TextViewUtils.setText(mTvTip, "");
            ViewUtils.hideKeyboard(currentEditText);
            // Opens the picker automatically after confirmation, so the delay is chosen next.
            onLockTimeClick();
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

        setTitle(R.string.settings_lock_password);
        passwordViewHolder = new LockPasswordViewHolder(findViewById(R.id.password_layout));
        passwordViewHolder.setOnPasswordInputListener(this);
    }

    @OnClick(R.id.tv_lock)
    void onLockTimeClick() {
        int minValue = 0;
        // The picker range is 0 to 5, used as an array index. For example, picking index 2 shows
        // the third label and sets lockTimeValue to 15.
        int maxValue = lockTimeLabels.length - 1;
        NumberPickerDialog.Builder builder = new NumberPickerDialog.Builder(getActivity(), minValue, maxValue);
        builder.setTitle(ResourceUtils.getString(R.string.settings_lock_app));
        builder.setDisplayedValues(lockTimeLabels);
        builder.setListener(new NumberPickListener() {
            @Override
            public void onPick(int value) {
                mTvLock.setText(lockTimeLabels[value]);
                lockTimeValue = lockTimeValues[value];
            }
        });
        builder.create().show();
    }

    @OnClick(R.id.btn_save)
    void onSaveClick() {
        // Re-reads the confirmation from the input holder at save time, overriding the value set
        // in onPasswordInput.
        confirmPassword = passwordViewHolder.getPassword();

        // Rejects a missing password or one shorter than 4 characters, as when nothing has been
        // entered yet.
        if (TextUtils.isEmpty(password) || password.length() < 4) {
            DialogUtils.showMessageDialog(getActivity(), R.string.settings_lock_password_sub_tip);
            return;
        }

        if (!password.equals(confirmPassword)) {
            DialogUtils.showMessageDialog(getActivity(), R.string.settings_lock_password_confirm_diff);
            return;
        }

        // An empty lock label means no delay has been picked yet.
        if (TextUtils.isEmpty(TextViewUtils.getText(mTvLock))) {
            DialogUtils.showMessageDialog(getActivity(), R.string.settings_lock_app_timer_empty);
            return;
        }

        AccountManager.getInstance().setLockPassword(password);
        AccountManager.getInstance().setLockTime(lockTimeValue);

        // A value of -1 (never) ends setup here; any other delay goes on to the fake password
        // screen.
        if (lockTimeValue < 0) {
            showToastResource(R.string.settings_lock_password_success);
            finish();
        } else {
            launchActivity(LockFakePasswordActivity.class);
            finish();
        }

        // Runs in both branches, because finish() does not return from this method.
        AppUtils.applyLockSettings(this);

        // Disables both share components once the lock is configured.
        AppUtils.setComponentEnabled(getContext(), ShareImageActivity.class, false);
        AppUtils.setComponentEnabled(getContext(), ShareTimelinePublicActivity.class, false);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        super.setupToolbar(toolbar);
        getContainer().setBackgroundColor(ResourceUtils.getColor(getContext(), R.color.color_background));
    }

    @Override
    protected void setupStatusBar(Bundle savedInstanceState) {
        super.setupStatusBar(savedInstanceState);
        Window window = getWindow();
        // A status bar color can only be set on API 21 and above.
        if (Build.VERSION.SDK_INT >= 21) {
            window.setStatusBarColor(ResourceUtils.getColor(getContext(), R.color.color_primary));
        }
    }
}
