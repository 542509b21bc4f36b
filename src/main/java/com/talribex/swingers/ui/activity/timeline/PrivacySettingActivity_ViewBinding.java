/*
 * Binds PrivacySettingActivity's seven SwitchView fields to their views by id using ButterKnife
 * and clears them again in unbind. No click handlers are set here; the activity registers its own
 * switch listeners.
 */
package com.talribex.swingers.ui.activity.timeline;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talribex.swingers.R;
import com.talribex.swingers.ui.widget.SwitchView;

public class PrivacySettingActivity_ViewBinding implements Unbinder {
  private PrivacySettingActivity target;

  /**
   * Each lookup throws if its id is missing or the view is not a SwitchView, so a layout without
   * one of these switches fails at bind time.
   */
  @UiThread
  public PrivacySettingActivity_ViewBinding(PrivacySettingActivity target, View source) {
    this.target = target;

    target.mSwNearby = Utils.findRequiredViewAsType(source, R.id.sw_visibility, "field 'mSwNearby'", SwitchView.class);
    target.mSwTimeline = Utils.findRequiredViewAsType(source, R.id.sw_show_in_timeline, "field 'mSwTimeline'", SwitchView.class);
    target.mSwVerify = Utils.findRequiredViewAsType(source, R.id.sw_send_verified, "field 'mSwVerify'", SwitchView.class);
    target.mSwFree = Utils.findRequiredViewAsType(source, R.id.sw_send_free, "field 'mSwFree'", SwitchView.class);
    target.mSwSingleMale = Utils.findRequiredViewAsType(source, R.id.sw_send_gay_les, "field 'mSwSingleMale'", SwitchView.class);
    target.mSwSingleFemale = Utils.findRequiredViewAsType(source, R.id.sw_send_single, "field 'mSwSingleFemale'", SwitchView.class);
    target.mSwCp = Utils.findRequiredViewAsType(source, R.id.sw_send_cp, "field 'mSwCp'", SwitchView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrivacySettingActivity target = this.target;
    // A second unbind throws rather than clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwNearby = null;
    target.mSwTimeline = null;
    target.mSwVerify = null;
    target.mSwFree = null;
    target.mSwSingleMale = null;
    target.mSwSingleFemale = null;
    target.mSwCp = null;
  }
}
