/*
 * Signs a user in with a nickname and password. On create, the nickname field is filled from
 * AppPrefs, and clearing the field also clears the saved name. The login click checks that both
 * fields are non-empty, then calls LoginPresenter.login. On success the activity stack is
 * finished, the login time is recorded, the main screen is started and this screen closes. If the
 * server sent a message, these steps wait until the message dialog is clicked.
 */
package com.talribex.swingers.ui.activity.user.account;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.talribex.swingers.R;
import com.talribex.swingers.error.MessageException;
import com.talribex.swingers.presenter.BasePresenter;
import com.talribex.swingers.presenter.LoginPresenter;
import com.talribex.swingers.presenter.StartupPresenter;
import com.talribex.swingers.view.callback.SignInView;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.LoginResponse;
import com.talribex.swingers.provider.pref.AppPrefs;
import com.talribex.swingers.ui.base.BaseActivity;
import com.talribex.swingers.ui.widget.ClearableEditText;
import com.talribex.swingers.util.ActivityStack;
import com.talribex.swingers.util.analytics.Analytics;
import com.talribex.swingers.util.DialogUtils;
import com.talribex.swingers.util.IntentUtils;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.TextViewUtils;
import com.talribex.swingers.util.ViewUtils;

public class LoginActivity extends BaseActivity implements SignInView {

  /**
   * ClearableEditText adds a clear action, and its listener is used to forget the saved user name.
   */
  @BindView(R.id.edt_user_nickname) ClearableEditText mEdtNickname;
  @BindView(R.id.login_edt_password) EditText mEdtPassword;

  private LoginPresenter loginPresenter;

  @Override protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.activity_login, container, false);
  }

  @Override protected BasePresenter createPresenter() {
    loginPresenter = new LoginPresenter();
    return loginPresenter;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(R.string.login_title);

    // 填充用户名
    ViewUtils.setNullableText(mEdtNickname, AppPrefs.getInstance().getUserName());
    // The cursor is moved after the pre-filled name so the user can keep typing at the end.
    ViewUtils.moveCursorToEnd(mEdtNickname);

    // 清除用户名
    mEdtNickname.setOnTextClearListener(new ClearableEditText.OnTextClearListener() {
      @Override public void onTextClear() {
        // Clearing the field also clears the stored name, so the next launch does not pre-fill it.
        AppPrefs.getInstance().setUserName("");
      }
    });
  }

  @Override protected void setNavBarColor(final Window window) {
    // The light navigation bar and its color are applied on API 26 and above only. The same logic
    // appears in FindPasswordActivity.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      int flags = window.getDecorView().getSystemUiVisibility();
      window.getDecorView().setSystemUiVisibility(flags | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
      window.setNavigationBarColor(ResourceUtils.getColor(this, R.color.navigation_bar));
    }
  }

  @OnClick(R.id.btn_find_password)
  public void onFindPasswordClick(View view) {
    launchActivity(FindPasswordActivity.class);
  }

  @OnClick(R.id.btn_login_confirm)
  public void onLoginClick(View view) {
    final String nickname = TextViewUtils.getText(mEdtNickname);
    final String password = TextViewUtils.getText(mEdtPassword);

    // Only the two empty checks gate the request. Any other rule is left to the presenter or the
    // server.
    if (isFormValid(nickname, password)) {
      loginPresenter.login(nickname, password);
    }
  }

  /**
   * The nickname is checked before the password. The first empty field throws a MessageException
   * with its own string, and the catch turns it into a single dialog and returns false.
   * TextUtils.isEmpty treats both null and "" as empty.
   */
  private boolean isFormValid(final String nickname, final String password) {
    try {
      if (TextUtils.isEmpty(nickname)) {
        throw new MessageException(ResourceUtils.getString(R.string.dialog_nickname_empty));
      }
      if (TextUtils.isEmpty(password)) {
        throw new MessageException(ResourceUtils.getString(R.string.dialog_pwd_empty));
      }
    } catch (MessageException e) {
      DialogUtils.showMessageDialog(this, getString(R.string.title_hint), e.getMessage(), null, true);
      return false;
    }

    return true;
  }

  // region 登录接口回调

  @Override public void onLogoutMessage(String message) {

  }

  @Override public void onReload() {

  }

  /**
   * An empty or null server message means navigation happens immediately. Otherwise the same steps
   * run only after the user clicks the message dialog.
   */
  @Override public void onSignInSuccess(LoginResponse res) {
    String msg = res.getMsg();

    if (TextUtils.isEmpty(msg)) {
      // All open activities are finished before the main activity starts, so no earlier screen
      // stays on the back stack behind it.
      ActivityStack.getInstance().finishAll();
      // The login time is stored in a static field on StartupPresenter, which is shared by every
      // instance.
      StartupPresenter.lastLoginTime = System.currentTimeMillis();
      IntentUtils.startMainActivity(this);
      Analytics.onEvent(this, "login_success");
      finish();
    } else {
      DialogUtils.showMessageDialog(this, null, msg, new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          ActivityStack.getInstance().finishAll();
          StartupPresenter.lastLoginTime = System.currentTimeMillis();
          IntentUtils.startMainActivity(getActivity());
          Analytics.onEvent(getActivity(), "login_success");
          finish();
        }
      }, false);
    }
  }

  /**
   * login_failed is passed along with the response to showResponseMessage.
   */
  @Override public void onSignInFailed(HttpResponse response) {
    showResponseMessage(response, R.string.login_failed);
  }

  // endregion

}
