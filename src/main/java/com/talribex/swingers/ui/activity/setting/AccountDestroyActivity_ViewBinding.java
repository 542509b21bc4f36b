/*
 * Binds AccountDestroyActivity's checkbox, text fields, spacer and confirm button from the
 * inflated layout. Confirm clicks are routed to onAccountDestroyConfirmClick, and unbind clears
 * those fields and the listener.
 */
package com.talribex.swingers.ui.activity.setting;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talribex.swingers.R;

public class AccountDestroyActivity_ViewBinding implements Unbinder {
  private AccountDestroyActivity target;

  private View confirmView;

  @UiThread
  public AccountDestroyActivity_ViewBinding(final AccountDestroyActivity target, View source) {
    this.target = target;

    View view;
    target.mCbRead = Utils.findRequiredViewAsType(source, R.id.cb_read, "field 'mCbRead'", CheckBox.class);
    target.mEdtReason = Utils.findRequiredViewAsType(source, R.id.edt_reason, "field 'mEdtReason'", EditText.class);
    target.mEdtPassword = Utils.findRequiredViewAsType(source, R.id.edt_password, "field 'mEdtPassword'", EditText.class);
    target.mSpace = Utils.findRequiredView(source, R.id.space, "field 'mSpace'");
    // The confirm button is found once as a plain View, so one reference can take the click
    // listener, be kept for unbind and be cast to Button.
    view = Utils.findRequiredView(source, R.id.button, "field 'mBtnConfirm' and method 'onAccountDestroyConfirmClick'");
    // castView checks the type and throws if the view with this id is not a Button.
    target.mBtnConfirm = Utils.castView(view, R.id.button, "field 'mBtnConfirm'", Button.class);
    confirmView = view;
    // Debouncing stops a quick double tap from sending two destroy requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAccountDestroyConfirmClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountDestroyActivity target = this.target;
    // A second unbind throws, since target is cleared at the start of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCbRead = null;
    target.mEdtReason = null;
    target.mEdtPassword = null;
    target.mSpace = null;
    target.mBtnConfirm = null;

    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
