/*
 * Attaches ModifyPasswordActivity to its layout. The constructor fills the old- and new-password
 * edit texts and the done text view from the source view, and forwards debounced clicks on the
 * done view to onSaveClick. unbind clears the fields and that listener, and a second call throws
 * because target is already null.
 */
package com.talribex.swingers.ui.activity.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ModifyPasswordActivity_ViewBinding implements Unbinder {
  private ModifyPasswordActivity target;

  /**
   * The only view with a click listener, held so unbind can detach that listener.
   */
  private View view2131296501;

  @UiThread
  public ModifyPasswordActivity_ViewBinding(final ModifyPasswordActivity target, View source) {
    this.target = target;

    View view;
    target.mEdtOldPassword = Utils.findRequiredViewAsType(source, 2131296784, "field 'mEdtOldPassword'", EditText.class);
    target.mEdtNewPassword = Utils.findRequiredViewAsType(source, 2131296760, "field 'mEdtNewPassword'", EditText.class);
    view = Utils.findRequiredView(source, 2131296501, "field 'mTvDone' and method 'onSaveClick'");
    target.mTvDone = Utils.castView(view, 2131296501, "field 'mTvDone'", TextView.class);
    view2131296501 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSaveClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ModifyPasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEdtOldPassword = null;
    target.mEdtNewPassword = null;
    target.mTvDone = null;

    view2131296501.setOnClickListener(null);
    view2131296501 = null;
  }
}
