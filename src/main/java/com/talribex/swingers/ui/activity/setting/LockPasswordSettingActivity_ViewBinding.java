/*
 * Binds the views of LockPasswordSettingActivity. The constructor finds the lock-time text view
 * and the tip text view in the given source view and stores them in the activity's fields. It also
 * attaches debouncing click listeners that forward to onLockTimeClick and onSaveClick. unbind
 * reverses this by clearing the fields and listeners, and it can run only once, because a second
 * call finds target null and throws.
 */
package com.talribex.swingers.ui.activity.setting;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LockPasswordSettingActivity_ViewBinding implements Unbinder {
  private LockPasswordSettingActivity target;

  /**
   * Kept so unbind can remove the click listener from the lock-time view.
   */
  private View view2131296675;

  /**
   * The save view has no field on the activity, so this reference is the only handle unbind has to
   * detach its listener.
   */
  private View view2131296674;

  @UiThread
  public LockPasswordSettingActivity_ViewBinding(final LockPasswordSettingActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, 2131296675, "field 'mTvLock' and method 'onLockTimeClick'");
    target.mTvLock = Utils.castView(view, 2131296675, "field 'mTvLock'", TextView.class);
    view2131296675 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onLockTimeClick();
      }
    });
    target.mTvTip = Utils.findRequiredViewAsType(source, 2131297050, "field 'mTvTip'", TextView.class);
    view = Utils.findRequiredView(source, 2131296674, "method 'onSaveClick'");
    view2131296674 = view;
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
    LockPasswordSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvLock = null;
    target.mTvTip = null;

    view2131296675.setOnClickListener(null);
    view2131296675 = null;
    view2131296674.setOnClickListener(null);
    view2131296674 = null;
  }
}
