/*
 * Binds the password reset screen's three input fields and its verify-code button into the
 * activity, and routes two button clicks to its handlers, passing the clicked view. All views are
 * required, so a missing id fails the bind. The two click targets are kept so that unbind can
 * detach their listeners. Unbind clears the fields and listeners and may run only once.
 */
package com.talribex.swingers.ui.activity.user.account;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talribex.swingers.R;
import com.talribex.swingers.ui.widget.TimerButton;

public class FindPasswordActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, which marks the binding as cleared.
   */
  private FindPasswordActivity target;

  /**
   * Holds the same view as target.mBtnGetVerifyCode, kept separately so that unbind can still
   * reach it after the field is cleared.
   */
  private View viewBtnGetVerifyCode;

  private View viewBtnFindConfirm;

  @UiThread
  public FindPasswordActivity_ViewBinding(final FindPasswordActivity target, View source) {
    this.target = target;

    View view;
    target.mEdtEmail = Utils.findRequiredViewAsType(source, R.id.edt_user_email, "field 'mEdtEmail'", EditText.class);
    target.mEdtVerifyCode = Utils.findRequiredViewAsType(source, R.id.edt_verify_code, "field 'mEdtVerifyCode'", EditText.class);
    target.mEdtNewPassword = Utils.findRequiredViewAsType(source, R.id.edt_user_password, "field 'mEdtNewPassword'", EditText.class);
    // This view is both a field and a click target, so it is looked up once and then cast.
    view = Utils.findRequiredView(source, R.id.btn_get_verify_code, "field 'mBtnGetVerifyCode' and method 'onGetVerifyCodeClick'");
    // Binding fails if the view under btn_get_verify_code is not a TimerButton.
    target.mBtnGetVerifyCode = Utils.castView(view, R.id.btn_get_verify_code, "field 'mBtnGetVerifyCode'", TimerButton.class);
    viewBtnGetVerifyCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Unlike the verification screen's handlers, these take the clicked view as an argument.
        target.onGetVerifyCodeClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_find_confirm, "method 'onFindConfirmClick'");
    viewBtnFindConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFindConfirmClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FindPasswordActivity target = this.target;
    // A repeated unbind throws here instead of dereferencing null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEdtEmail = null;
    target.mEdtVerifyCode = null;
    target.mEdtNewPassword = null;
    target.mBtnGetVerifyCode = null;

    // Removing the listeners drops the anonymous classes that hold the activity.
    viewBtnGetVerifyCode.setOnClickListener(null);
    viewBtnGetVerifyCode = null;
    viewBtnFindConfirm.setOnClickListener(null);
    viewBtnFindConfirm = null;
  }
}
