/*
 * Resets a forgotten password through an emailed verification code. Clicking "get code" validates
 * the email, starts the button's countdown and asks a lazily created VerifyCodePresenter to send a
 * code; its callback fills the code field when the response carries one. Confirm validates
 * password, email and code, then asks FindPasswordPresenter, the presenter given to the base
 * class, to reset the password. The reset result comes back through onSendSuccess or onSendError.
 * The code presenter is owned here and released in onDestroy.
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
import com.talribex.swingers.presenter.FindPasswordPresenter;
import com.talribex.swingers.presenter.BasePresenter;
import com.talribex.swingers.presenter.VerifyCodePresenter;
import com.talribex.swingers.view.callback.ResetPasswordView;
import com.talribex.swingers.view.callback.VerifyCodeView;
import com.talribex.swingers.model.response.GetVerifyCodeResponse;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.ui.base.BaseActivity;
import com.talribex.swingers.ui.widget.TimerButton;
import com.talribex.swingers.util.analytics.Analytics;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.TextViewUtils;
import com.talribex.swingers.util.Validator;

public class FindPasswordActivity extends BaseActivity implements VerifyCodeView,
    ResetPasswordView {

  @BindView(R.id.edt_user_email) EditText mEdtEmail;
  @BindView(R.id.edt_verify_code) EditText mEdtVerifyCode;
  @BindView(R.id.edt_user_password) EditText mEdtNewPassword;
  /**
   * TimerButton provides the resend countdown that is driven by isCounting and startCounting.
   */
  @BindView(R.id.btn_get_verify_code) TimerButton mBtnGetVerifyCode;

  /**
   * Created only on the first valid code request and released in onDestroy, so it stays null if no
   * code was ever requested.
   */
  private VerifyCodePresenter verifyCodePresenter;
  /**
   * Also returned from createPresenter, so the base class manages its lifecycle and this class
   * only calls resetPassword on it.
   */
  private FindPasswordPresenter authPresenter;

  @Override protected View createContentView(final LayoutInflater inflater,
      final ViewGroup container, final Bundle savedInstanceState) {
    return inflater.inflate(R.layout.activity_find_password, container, false);
  }

  @Override protected BasePresenter createPresenter() {
    authPresenter = new FindPasswordPresenter();
    return authPresenter;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(R.string.forget_password);

    // If the button reports a countdown already in progress when the screen is created, counting
    // is started again so the button keeps showing it.
    if (mBtnGetVerifyCode.isCounting()) {
      mBtnGetVerifyCode.startCounting();
    }
  }

  /**
   * On API 26 and above, the light navigation bar flag is added to the existing flags and the bar
   * color is set. Older versions keep the default bar.
   */
  @Override protected void setNavBarColor(final Window window) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      int flags = window.getDecorView().getSystemUiVisibility();
      window.getDecorView().setSystemUiVisibility(flags | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
      window.setNavigationBarColor(ResourceUtils.getColor(this, R.color.navigation_bar));
    }
  }

  @OnClick(R.id.btn_get_verify_code) public void onGetVerifyCodeClick(View view) {
    final String email = TextViewUtils.getText(mEdtEmail);

    try {
      // Validator.isEmail either returns false, which silently does nothing, or throws
      // MessageException, which is shown as a dialog below.
      if (Validator.isEmail(email)) {
        //请求服务端发送验证码
        mBtnGetVerifyCode.startCounting();
        // The presenter is created and attached once and then reused for later requests on this
        // screen.
        if (verifyCodePresenter == null) {
          verifyCodePresenter = new VerifyCodePresenter();
          verifyCodePresenter.attachView(this);
        }
        // The "reset_pwd" argument tells the presenter that this code request is for a password
        // reset.
        verifyCodePresenter.requestEmailCode(this, email, "reset_pwd");
      }
    } catch (MessageException e) {
      showMessageDialog(e.getMessage());
    }
  }

  @OnClick(R.id.btn_find_confirm) public void onFindConfirmClick(View view) {
    final String email = TextViewUtils.getText(mEdtEmail);
    final String verifyCode = TextViewUtils.getText(mEdtVerifyCode);
    final String newPassword = TextViewUtils.getText(mEdtNewPassword);

    //验证表单是否合法
    if (isFormValid(newPassword, email, verifyCode)) {
      authPresenter.resetPassword(email, verifyCode, newPassword);

      // The analytics event records that a reset was submitted. It fires whether or not the reset
      // later succeeds.
      Analytics.onEvent(this, "reset_pwd_commit");
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();

    // The null check covers the case where no code was ever requested, and nulling the field
    // prevents a second release.
    if (verifyCodePresenter != null) {
      verifyCodePresenter.release();
      verifyCodePresenter = null;
    }
  }

  //region 验证码接口回调

  @Override
  public void onCodeSent(GetVerifyCodeResponse response, String checkType) {
    // A response without an email code shows the server's message. With a code, the field is
    // filled so the user need not type it.
    if (TextUtils.isEmpty(response.getEmail_code())) {
      showMessageDialog(response.getMsg());
    } else {
      //返回验证码, 填入验证码
      mEdtVerifyCode.setText(response.getEmail_code());
    }
  }

  @Override public void onLogoutMessage(String message) {

  }

  /**
   * Both the response and the reset_password_failed string are passed to showResponseMessage.
   */
  @Override public void onCodeResent(GetVerifyCodeResponse response, String checkType) {
    showResponseMessage(response, R.string.reset_password_failed);
  }

  @Override public void onReload() {

  }

  //endregion

  //region 举报接口回调

  @Override public void onSendError(final HttpResponse response) {
    //重置密码失败
    showResponseMessage(response, R.string.reset_password_failed);
  }

  @Override public void onSendSuccess(final HttpResponse response) {
    //重置密码成功
    showResponseMessage(response, R.string.reset_password_success);
  }

  //endregion

  private boolean isFormValid(final String password, final String email, final String verifyCode) {
    try {
      boolean passwordValid = Validator.isPassword(password);
      boolean emailValid = Validator.isEmail(email);
      boolean codeValid = Validator.isVerifyCode(verifyCode);
      return passwordValid && emailValid && codeValid;
    } catch (MessageException e) {
      showMessageDialog(e.getMessage());
      return false;
    }
  }
}
