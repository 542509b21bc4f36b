/*
 * Binds the login screen's nickname and password fields into the activity and routes the login and
 * find-password clicks to its handlers, passing the clicked view. Both fields and both buttons are
 * required lookups, so a missing id fails the bind. The two button views are kept so that unbind
 * can detach their listeners. Unbind clears everything and may be called only once.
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
import com.talribex.swingers.ui.widget.ClearableEditText;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, and any later unbind call throws because of it.
   */
  private LoginActivity target;

  private View viewBtnLoginConfirm;

  private View viewBtnFindPassword;

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // The nickname field must be a ClearableEditText, because LoginActivity sets a text-clear
    // listener on it.
    target.mEdtNickname = Utils.findRequiredViewAsType(source, R.id.edt_user_nickname, "field 'mEdtNickname'", ClearableEditText.class);
    target.mEdtPassword = Utils.findRequiredViewAsType(source, R.id.login_edt_password, "field 'mEdtPassword'", EditText.class);
    // Neither button has a field on the activity, so these lookups only attach click handlers.
    view = Utils.findRequiredView(source, R.id.btn_login_confirm, "method 'onLoginClick'");
    viewBtnLoginConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is forwarded, matching the View parameter of onLoginClick.
        target.onLoginClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_find_password, "method 'onFindPasswordClick'");
    viewBtnFindPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFindPasswordClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // Stops a double unbind before any view is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEdtNickname = null;
    target.mEdtPassword = null;

    // Detaching the listeners releases the anonymous classes that captured the activity.
    viewBtnLoginConfirm.setOnClickListener(null);
    viewBtnLoginConfirm = null;
    viewBtnFindPassword.setOnClickListener(null);
    viewBtnFindPassword = null;
  }
}
