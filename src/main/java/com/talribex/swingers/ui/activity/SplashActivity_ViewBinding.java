/*
 * Binds SplashActivity's app-name TextView from the layout under source and clears it in unbind.
 * The lookup throws if the id is absent or not a TextView, and a second unbind throws because
 * target is already null.
 */
package com.talribex.swingers.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talribex.swingers.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    target.mTvAppName = Utils.findRequiredViewAsType(source, R.id.app_name, "field 'mTvAppName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvAppName = null;
  }
}
