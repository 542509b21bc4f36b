/*
 * Binds MyInviteActivity's info and URL text views from the source view and sends debounced clicks
 * on the copy view to onCopyClick. unbind nulls both fields, removes that listener, and throws if
 * the bindings were already cleared.
 */
package com.talribex.swingers.ui.activity.setting;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MyInviteActivity_ViewBinding implements Unbinder {
  private MyInviteActivity target;

  /**
   * The copy view has no field on the activity, so this is the only reference unbind can use to
   * detach its listener.
   */
  private View view2131296445;

  @UiThread
  public MyInviteActivity_ViewBinding(final MyInviteActivity target, View source) {
    this.target = target;

    View view;
    target.mTvInfo = Utils.findRequiredViewAsType(source, R.id.info, "field 'mTvInfo'", TextView.class);
    target.mTvUrl = Utils.findRequiredViewAsType(source, 2131296621, "field 'mTvUrl'", TextView.class);
    view = Utils.findRequiredView(source, 2131296445, "method 'onCopyClick'");
    view2131296445 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCopyClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyInviteActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvInfo = null;
    target.mTvUrl = null;

    view2131296445.setOnClickListener(null);
    view2131296445 = null;
  }
}
