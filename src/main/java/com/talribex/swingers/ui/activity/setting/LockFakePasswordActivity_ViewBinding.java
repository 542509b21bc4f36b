/*
 * Binds LockFakePasswordActivity's tip text view and routes clicks on the save button, through a
 * debouncing listener, to onSaveClick. unbind may run only once; it clears the tip field and
 * removes the save button's listener.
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

public class LockFakePasswordActivity_ViewBinding implements Unbinder {
  private LockFakePasswordActivity target;

  private View viewSave;

  @UiThread
  public LockFakePasswordActivity_ViewBinding(final LockFakePasswordActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks tv_tip or if it is not a TextView.
    target.mTvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTvTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'onSaveClick'");
    viewSave = view;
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
    LockFakePasswordActivity target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTip = null;

    viewSave.setOnClickListener(null);
    viewSave = null;
  }
}
