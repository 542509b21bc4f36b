/*
 * Lets the user change the account email: a code is requested for the new address, then the
 * password, new email and code are submitted together. Clicking the get-code button validates the
 * email and starts the TimerButton countdown. It then asks a lazily created VerifyCodePresenter
 * for a "reset_email" code, and onCodeSent fills the code field when the response carries one.
 * Saving runs validateInput and hands the values to the ModifyEmailPresenter returned from
 * createPresenter. Results come back through onModifySucceeded or onModifyFailed, and success
 * writes the new email into the current session user.
 */
package com.talribex.swingers.ui.activity.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.talribex.swingers.error.MessageException;
import com.talribex.swingers.presenter.BasePresenter;
import com.talribex.swingers.presenter.ModifyEmailPresenter;
import com.talribex.swingers.presenter.VerifyCodePresenter;
import com.talribex.swingers.view.callback.ModifyView;
import com.talribex.swingers.view.callback.VerifyCodeView;
import com.talribex.swingers.model.response.GetVerifyCodeResponse;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.ui.base.BaseActivity;
import com.talribex.swingers.ui.widget.TimerButton;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.DialogUtils;
import com.talribex.swingers.util.Validator;
import com.talribex.swingers.util.TextViewUtils;
import com.talribex.swingers.util.UserSession;

public class ModifyEmailActivity extends BaseActivity implements ModifyView, VerifyCodeView {

  @BindView(2131296820)
  EditText mEdtPassword;

  @BindView(2131296524)
  EditText mEdtEmail;

  @BindView(2131296501)
  TextView mTvDone;

  @BindView(2131297112)
  EditText mEdtVerifyCode;

  @BindView(2131296575)
  TimerButton mBtnGetVerifyCode;

  private ModifyEmailPresenter emailPresenter;
  private VerifyCodePresenter codePresenter;

  @Override
  protected BasePresenter createPresenter() {
    // The presenter is kept in emailPresenter as well as returned, so onSaveClick can call
    // modifyEmail on the same instance.
    return emailPresenter = new ModifyEmailPresenter();
  }

  @Override
  protected View createContentView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(2131492922, container, false);
  }

  @Override
  protected View createHeaderView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(2131493042, container, false);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(2131820964);
    TextViewUtils.setText(mTvDone, 2131821297);

    if (mBtnGetVerifyCode.isCounting()) {
      mBtnGetVerifyCode.startCounting();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The code presenter is only created on the first code request, so it may be null here. When
    // present, release is called and the reference dropped.
    if (codePresenter != null) {
      codePresenter.release();
      codePresenter = null;
    }
  }

  @OnClick(2131296575)
  public void onGetVerifyCodeClick(View view) {
    String email = TextViewUtils.getText(mEdtEmail);
    try {
      // If the email check throws MessageException, its message is shown in a dialog; if it
      // returns false, nothing is requested and nothing is shown here.
      if (Validator.isEmail(email)) {
        // The countdown starts before the request is sent, so the button's timer runs whatever the
        // request's outcome.
        mBtnGetVerifyCode.startCounting();

        // Built once and reused across clicks, so only one code presenter is attached to this
        // view.
        if (codePresenter == null) {
          codePresenter = new VerifyCodePresenter();
          codePresenter.attachView(this);
        }
        codePresenter.requestEmailCode(this, email, "reset_email");
      }
    } catch (MessageException e) {
      showMessageDialog(e.getMessage());
    }
  }

  @Override
  public void onCodeResent(GetVerifyCodeResponse response, String action) {
    showResponseMessage(response, 2131821212);
  }

  @Override
  public void onCodeSent(GetVerifyCodeResponse response, String action) {
    // When the response holds no email code, its message is shown instead; otherwise the code is
    // written straight into the verify-code field.
    if (TextUtils.isEmpty(response.getEmail_code())) {
      showMessageDialog(response.getMsg());
    } else {
      mEdtVerifyCode.setText(response.getEmail_code());
    }
  }

  @OnClick(2131296501)
  void onSaveClick() {
    String password = TextViewUtils.getText(mEdtPassword);
    String email = TextViewUtils.getText(mEdtEmail);
    String verifyCode = TextViewUtils.getText(mEdtVerifyCode);
    try {
      if (validateInput(password, email, verifyCode)) {
        emailPresenter.modifyEmail(email, verifyCode, password);
      }
    } catch (MessageException e) {
      DialogUtils.showMessageDialog(getActivity(), e.getMessage());
    }
  }

  @Override
  public void onModifyFailed(HttpResponse response) {
    showResponseMessage(response, 2131821299);
  }

  @Override
  public void onModifySucceeded(HttpResponse response) {
    showResponseData(response);
    showToastResource(2131821300);

    // The session copy takes the email field's text at the moment success arrives, not the value
    // that was sent.
    UserSession.getInstance().getCurrentUser().email = TextViewUtils.getText(mEdtEmail);
  }

  private boolean validateInput(String password, String email, String verifyCode)
      throws MessageException {
    String currentEmail = UserSession.getInstance().getCurrentUser().email;
    if (currentEmail != null && currentEmail.equalsIgnoreCase(email)) {
      throw new MessageException(ResourceUtils.getString(2131821225));
    }

    // The checks short-circuit in the order email, code, password, so only the first failing check
    // runs.
    return Validator.isEmail(email) && Validator.isVerifyCode(verifyCode)
        && Validator.isPassword(password);
  }
}
