/*
 * Connects ModifyEmailActivity to its layout. The constructor finds the password, email and
 * verify-code edit texts, the done text view and the TimerButton in the source view, and casts
 * them to the field types. It routes debounced clicks from the done view to onSaveClick and from
 * the timer button to onGetVerifyCodeClick. unbind nulls those fields and listeners, and it throws
 * if called a second time.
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

import com.talribex.swingers.ui.widget.TimerButton;

public class ModifyEmailActivity_ViewBinding implements Unbinder {
  private ModifyEmailActivity target;

  /**
   * Views that carry click listeners are kept so unbind can remove those listeners.
   */
  private View view2131296501;

  private View view2131296575;

  @UiThread
  public ModifyEmailActivity_ViewBinding(final ModifyEmailActivity target, View source) {
    this.target = target;

    View view;
    target.mEdtPassword = Utils.findRequiredViewAsType(source, 2131296820, "field 'mEdtPassword'", EditText.class);
    target.mEdtEmail = Utils.findRequiredViewAsType(source, 2131296524, "field 'mEdtEmail'", EditText.class);
    view = Utils.findRequiredView(source, 2131296501, "field 'mTvDone' and method 'onSaveClick'");
    target.mTvDone = Utils.castView(view, 2131296501, "field 'mTvDone'", TextView.class);
    view2131296501 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSaveClick();
      }
    });
    target.mEdtVerifyCode = Utils.findRequiredViewAsType(source, 2131297112, "field 'mEdtVerifyCode'", EditText.class);
    view = Utils.findRequiredView(source, 2131296575, "field 'mBtnGetVerifyCode' and method 'onGetVerifyCodeClick'");
    target.mBtnGetVerifyCode = Utils.castView(view, 2131296575, "field 'mBtnGetVerifyCode'", TimerButton.class);
    view2131296575 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The clicked view is passed through because onGetVerifyCodeClick takes a View parameter,
        // unlike onSaveClick.
        target.onGetVerifyCodeClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ModifyEmailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields, so a repeated call fails at the null check above.
    this.target = null;

    target.mEdtPassword = null;
    target.mEdtEmail = null;
    target.mTvDone = null;
    target.mEdtVerifyCode = null;
    target.mBtnGetVerifyCode = null;

    view2131296501.setOnClickListener(null);
    view2131296501 = null;
    view2131296575.setOnClickListener(null);
    view2131296575 = null;
  }
}
