/*
 * Connects NearbyConditionDialog to its layout. The constructor finds the distance label, the seek
 * bar and the three check boxes, stores them in the dialog, and sets debounced click handlers for
 * cancel and confirm. The seek bar listener is not set here; the dialog attaches itself in
 * onActivityCreated. unbind clears fields and handlers, and only once.
 */
package com.talribex.swingers.ui.dialog;

import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talribex.swingers.R;

public class NearbyConditionDialog_ViewBinding implements Unbinder {
  /**
   * Holds the dialog until unbind; null marks the bindings as already cleared.
   */
  private NearbyConditionDialog target;

  /**
   * This field and the next are kept only so unbind can remove their click listeners.
   */
  private View viewCancel;

  private View viewConfirm;

  @UiThread
  public NearbyConditionDialog_ViewBinding(final NearbyConditionDialog target, View source) {
    this.target = target;

    View view;
    // Each lookup throws at bind time if the id is absent or the view has the wrong class.
    target.mTvDistance = Utils.findRequiredViewAsType(source, R.id.tv_distance, "field 'mTvDistance'", TextView.class);
    target.mSbDistance = Utils.findRequiredViewAsType(source, R.id.sb_distance, "field 'mSbDistance'", SeekBar.class);
    target.mCbCouple = Utils.findRequiredViewAsType(source, R.id.cb_couple, "field 'mCbCouple'", CheckBox.class);
    target.mCbSingleMan = Utils.findRequiredViewAsType(source, R.id.cb_single_man, "field 'mCbSingleMan'", CheckBox.class);
    target.mCbSingleWoman = Utils.findRequiredViewAsType(source, R.id.cb_single_woman, "field 'mCbSingleWoman'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onCancelClick'");
    viewCancel = view;
    // Debouncing ignores a click that follows too soon after an accepted one, so a quick double
    // tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'onConfirmClick'");
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onConfirmClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NearbyConditionDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields leaves the dialog holding no bound views after unbind.
    target.mTvDistance = null;
    target.mSbDistance = null;
    target.mCbCouple = null;
    target.mCbSingleMan = null;
    target.mCbSingleWoman = null;

    // Removing the listeners drops the handlers' references to the dialog from these views.
    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
  }
}
