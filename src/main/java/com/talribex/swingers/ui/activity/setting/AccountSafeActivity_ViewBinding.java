/*
 * Connects AccountSafeActivity to its layout. The email text and the email row are stored in the
 * activity, and the email and password rows get click listeners that open the matching screens
 * through the activity's handlers. unbind nulls the fields and removes both listeners.
 */
package com.talribex.swingers.ui.activity.setting;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talribex.swingers.R;

public class AccountSafeActivity_ViewBinding implements Unbinder {
  private AccountSafeActivity target;

  private View emailView;

  private View modifyPasswordView;

  @UiThread
  public AccountSafeActivity_ViewBinding(final AccountSafeActivity target, View source) {
    this.target = target;

    View view;
    target.mTvEmail = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'mTvEmail'", TextView.class);
    // The email row is both a bound field and a click target, so one lookup fills both.
    view = Utils.findRequiredView(source, R.id.item_email, "field 'mEmailLayout' and method 'onEmailClick'");
    target.mEmailLayout = view;
    emailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEmailClick();
      }
    });
    // The password row has no field in the activity; it is kept here only so unbind can detach its
    // listener.
    view = Utils.findRequiredView(source, R.id.item_modify_password, "method 'onModifyPasswordClick'");
    modifyPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onModifyPasswordClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountSafeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvEmail = null;
    target.mEmailLayout = null;

    emailView.setOnClickListener(null);
    emailView = null;
    modifyPasswordView.setOnClickListener(null);
    modifyPasswordView = null;
  }
}
