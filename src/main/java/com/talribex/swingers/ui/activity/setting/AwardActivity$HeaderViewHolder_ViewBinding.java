/*
 * Fills the award header holder's two CircleView progress rings and two text views from its root
 * view, and clears them on unbind. No listeners are attached, so unbind only drops the view
 * references, and calling it twice throws.
 */
package com.talribex.swingers.ui.activity.setting;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talribex.swingers.R;
import com.talribex.swingers.ui.widget.CircleView;

public class AwardActivity$HeaderViewHolder_ViewBinding implements Unbinder {
  private AwardActivity.HeaderViewHolder target;

  @UiThread
  public AwardActivity$HeaderViewHolder_ViewBinding(AwardActivity.HeaderViewHolder target,
      View source) {
    this.target = target;

    // Each lookup is required and type-checked, so a missing id or a view of another type fails
    // here with the field name in the message.
    target.creditCircle = Utils.findRequiredViewAsType(source, R.id.credit_progress_bar, "field 'creditCircle'", CircleView.class);
    target.energyCircle = Utils.findRequiredViewAsType(source, R.id.energy_progress_bar, "field 'energyCircle'", CircleView.class);
    target.tvCredit = Utils.findRequiredViewAsType(source, R.id.tv_credit, "field 'tvCredit'", TextView.class);
    target.tvEnergy = Utils.findRequiredViewAsType(source, R.id.tv_energy, "field 'tvEnergy'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AwardActivity.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCredit = null;
    target.tvEnergy = null;
    target.creditCircle = null;
    target.energyCircle = null;
  }
}
