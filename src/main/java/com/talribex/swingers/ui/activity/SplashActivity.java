/*
 * Launch screen that starts app setup through SplashPresenter and then routes the user onward.
 * onCreate quits early when the activity was only brought to the front. Otherwise it sets the
 * two-coloured app name, asks the presenter to initialize the app and fetch the host, and stores
 * any launch keys from the intent on the application. The presenter reports back through the
 * LoadingView callbacks: showProgress leaves the splash for the next screen, while dismissProgress
 * only shows an update-related toast.
 */
package com.talribex.swingers.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;

import com.talribex.swingers.R;
import com.talribex.swingers.SwingersApplication;
import com.talribex.swingers.presenter.BasePresenter;
import com.talribex.swingers.presenter.SplashPresenter;
import com.talribex.swingers.view.callback.MarkerCallback;
import com.talribex.swingers.view.callback.LoadingView;
import com.talribex.swingers.model.entity.VirtualApp;
import com.talribex.swingers.ui.activity.user.account.WelcomeActivity;
import com.talribex.swingers.ui.base.BaseActivity;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.Validator;
import com.talribex.swingers.util.IntentUtils;
import com.talribex.swingers.util.LaunchKeysUtils;
import com.talribex.swingers.util.AccountManager;

import java.util.ArrayList;

public class SplashActivity extends BaseActivity implements LoadingView, MarkerCallback {
  private SplashPresenter presenter;

  @BindView(R.id.app_name)
  TextView mTvAppName;

  /**
   * Despite its name this is the exit from the splash: a logged-in user goes to the main screen,
   * anyone else to the welcome screen, and an AccountManager session still open is logged out
   * before finish.
   */
  @Override
  public void showProgress() {
    if (Validator.isLoggedIn()) {
      IntentUtils.startMainActivity(this);
    } else {
      launchActivity(WelcomeActivity.class);
    }
    if (AccountManager.getInstance().isLoggedIn()) {
      AccountManager.getInstance().logout(this);
    }
    finish();
  }

  @Override
  public void dismissProgress() {
    showToastResource(R.string.tips_app_update_invalid);
  }

  @Override
  public void onLogoutMessage(String msg) {

  }

  @Override
  public void onReload() {

  }

  @Override
  protected ViewGroup inflateRootView(LayoutInflater inflater, Bundle savedInstanceState) {
    ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.activity_splash, null);
    //Android 12适配
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
      rootView.setVisibility(View.GONE);
    }
    return rootView;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // When an existing task was only brought forward, this extra instance closes at once and
    // initialization does not run again.
    if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
      finish();
      return;
    }

    mTvAppName.setText(Html.fromHtml("<font color=#2f8efb>唤</font> " + "<font " + "color=#ff122b" + ">唤</font>"));

    presenter.initApp();
    presenter.fetchAppHost();

    ArrayList<String> keys = LaunchKeysUtils.getLaunchKeys(getIntent());
    // A null or empty key list leaves the application's virtual app unset.
    if (keys != null && !keys.isEmpty()) {
      VirtualApp vapp = new VirtualApp();
      vapp.launchKeys = keys;
      SwingersApplication.getInstance().setVirtualApp(vapp);
    }
  }

  @Override
  protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return null;
  }

  @Override
  protected BasePresenter createPresenter() {
    presenter = new SplashPresenter();
    return presenter;
  }

  @Override
  protected void setNavBarColor(Window window) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      int flags = window.getDecorView().getSystemUiVisibility();
      flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
      flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
      window.getDecorView().setSystemUiVisibility(flags);
      window.setNavigationBarColor(ResourceUtils.getColor(this, R.color.brown_grey));
    }
  }

}
