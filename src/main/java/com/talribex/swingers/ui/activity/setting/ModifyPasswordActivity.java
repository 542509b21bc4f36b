/*
 * Lets the user change the password by entering the old and new ones. Save reads both fields and
 * runs validateInput, and only on success calls modifyPassword on the presenter made in
 * createPresenter. Rejected input surfaces as a MessageException whose message is shown in a
 * dialog. The presenter reports back through onModifyFailed, which shows the response message with
 * a fallback string, or through onModifySucceeded, which shows the response data and a toast.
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
import com.talribex.swingers.presenter.ModifyPasswordPresenter;
import com.talribex.swingers.view.callback.ModifyPasswordView;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.ui.base.BaseActivity;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.DialogUtils;
import com.talribex.swingers.util.Validator;
import com.talribex.swingers.util.TextViewUtils;

public class ModifyPasswordActivity extends BaseActivity
    implements ModifyPasswordView {

  @BindView(2131296784)
  EditText mEdtOldPassword;

  @BindView(2131296760)
  EditText mEdtNewPassword;

  @BindView(2131296501)
  TextView mTvDone;

  private ModifyPasswordPresenter passwordPresenter;

  /**
   * The presenter is kept in passwordPresenter so later calls reach the same instance the base
   * class manages.
   */
  @Override
  protected BasePresenter createPresenter() {
    // Stored so onSaveClick can call modifyPassword on the same presenter.
    return passwordPresenter = new ModifyPasswordPresenter();
  }

  @Override
  protected View createContentView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(2131492923, container, false);
  }

  @Override
  protected View createHeaderView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(2131493042, container, false);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(2131820961);
    TextViewUtils.setText(mTvDone, 2131821297);
  }

  @OnClick(2131296501)
  void onSaveClick() {
    String oldPassword = TextViewUtils.getText(mEdtOldPassword);
    String newPassword = TextViewUtils.getText(mEdtNewPassword);
    try {
      if (validateInput(oldPassword, newPassword)) {
        passwordPresenter.modifyPassword(oldPassword, newPassword);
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
  }

  private boolean validateInput(String oldPassword, String newPassword)
      throws MessageException {

    // An empty old password is rejected with its own message before any format check.
    if (TextUtils.isEmpty(oldPassword)) {
      throw new MessageException(ResourceUtils.getString(2131821073));
    }
    // A new password equal to the old one, ignoring case, is rejected, so changing "Secret1" to
    // "secret1" fails here.
    if (oldPassword != null && oldPassword.equalsIgnoreCase(newPassword)) {
      throw new MessageException(ResourceUtils.getString(2131821226));
    }
    // Both passwords must pass the same format check, and the old one is checked first.
    return Validator.isPassword(oldPassword) && Validator.isPassword(newPassword);
  }
}
