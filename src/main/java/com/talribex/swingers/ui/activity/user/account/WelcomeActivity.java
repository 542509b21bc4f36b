/*
 * Shows the entry screen with two colored characters for the app name, a service contact line, and
 * buttons that open the login and registration screens. The layout comes from inflateRootView, not
 * createContentView, and no presenter is created. Back returns to the launcher rather than to an
 * earlier screen. Tapping the contact line tries to open a QQ chat and copies the number if that
 * fails.
 */
package com.talribex.swingers.ui.activity.user.account;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.talribex.swingers.R;
import com.talribex.swingers.presenter.BasePresenter;
import com.talribex.swingers.ui.base.BaseActivity;
import com.talribex.swingers.util.BusUtil;
import com.talribex.swingers.util.IntentUtils;
import com.talribex.swingers.util.AppUtils;
import com.talribex.swingers.util.ResourceUtils;

public class WelcomeActivity extends BaseActivity {

    @BindView(R.id.tv_app_name)
    TextView mTvAppName;

    @BindView(R.id.tv_server_qq)
    TextView mTvServerQQ;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns null because the whole screen is supplied by inflateRootView below.
        return null;
    }

    /**
     * No presenter is needed on this screen, so null is returned.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected ViewGroup inflateRootView(LayoutInflater inflater, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's own root becomes the activity root.
        return (ViewGroup) inflater.inflate(R.layout.activity_welcome, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Html.fromHtml renders the two characters in separate colors.
        mTvAppName.setText(Html.fromHtml("<font color=#2f8efb>\u5524</font> <font color=#ff122b>\u5524</font>"));
        // The number is inserted into the txt_service_qq format string; onQQClick uses the same
        // number, so the two must be changed together.
        mTvServerQQ.setText(ResourceUtils.getFormattedString(R.string.txt_service_qq, "100000001"));
    }

    @Override
    public void onBackPressed() {
        // Sends the app to the launcher instead of finishing, so Back never leaves a blank screen
        // behind.
        IntentUtils.backToLauncher(this);
    }

    @Override
    protected void setNavBarColor(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int flags = window.getDecorView().getSystemUiVisibility();
            // Adds the light navigation bar and light status bar flags to the existing flags, on
            // API 26 and above only.
            window.getDecorView().setSystemUiVisibility(flags
                    | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            );
            window.setNavigationBarColor(ResourceUtils.getColor(this, R.color.statusBarColor));
        }
    }

    @Override
    public void onLogoutMessage(String msg) {

    }

    @Override
    public void onReload() {

    }

    @OnClick(R.id.btn_login)
    public void onLoginClick(View view) {
        launchActivity(LoginActivity.class);
    }

    @OnClick(R.id.tv_server_qq)
    public void onQQClick(View view) {
        String qq = "100000001";
        // fall back to copying the number when QQ can't be opened
        if (!BusUtil.openQQChat(this, qq)) {
            // Copies the number with an empty label and then confirms with a toast.
            AppUtils.copyText(this, "", qq);
            showToastResource(R.string.copy_success_about_format);
        }
    }

    @OnClick(R.id.btn_register)
    public void onRegisterClick(View view) {
        launchActivity(RegisterActivity.class);
    }
}
