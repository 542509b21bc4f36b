/*
 * Wires AboutActivity to its layout with Butter Knife. The constructor looks up each required
 * view, stores it in the activity's fields and attaches click listeners that call the activity's
 * handlers, and unbind undoes all of it. The two clickable views are also held here so their
 * listeners can be removed later.
 */
package com.talribex.swingers.ui.activity.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talribex.swingers.R;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  private View debugView;

  private View checkUpdateView;

  @UiThread
  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with the field named in the message if the id is missing from
    // source, so a layout change breaks binding at once rather than later.
    target.mTvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'mTvVersion'", TextView.class);
    target.mSnackContainer = Utils.findRequiredView(source, R.id.container, "field 'mSnackContainer'");
    target.mLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'mLogo'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.fl_debug, "field 'mDebugView' and method 'onDebugClick'");
    target.mDebugView = view;
    debugView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap launches DebugActivity
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDebugClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_check_update, "method 'onCheckUpdateClick'");
    checkUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCheckUpdateClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutActivity target = this.target;
    // Clearing target first makes a second unbind call throw instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvVersion = null;
    target.mSnackContainer = null;
    target.mLogo = null;
    target.mDebugView = null;

    debugView.setOnClickListener(null);
    debugView = null;
    checkUpdateView.setOnClickListener(null);
    checkUpdateView = null;
  }
}
