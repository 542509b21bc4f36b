/*
 * Connects DynamicConditionDialog to its layout. The constructor finds the three check boxes,
 * stores them in the dialog's fields, and attaches click handlers that call the cancel, confirm
 * and privacy-setting methods. unbind undoes both steps and may run only once; a second call
 * throws.
 */
package com.talribex.swingers.ui.dialog;

import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talribex.swingers.R;

public class DynamicConditionDialog_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null to detect a repeated call.
   */
  private DynamicConditionDialog target;

  /**
   * This field and the two below are kept only so unbind can detach their click listeners.
   */
  private View viewCancel;

  private View viewConfirm;

  private View viewPrivacySetting;

  @UiThread
  public DynamicConditionDialog_ViewBinding(final DynamicConditionDialog target, View source) {
    this.target = target;

    View view;
    // Throws at bind time, naming the field, if the id is missing or the view is not a CheckBox,
    // so a layout change shows up immediately.
    target.mCbCouple = Utils.findRequiredViewAsType(source, R.id.cb_couple, "field 'mCbCouple'", CheckBox.class);
    target.mCbSingleMan = Utils.findRequiredViewAsType(source, R.id.cb_single_man, "field 'mCbSingleMan'", CheckBox.class);
    target.mCbSingleWoman = Utils.findRequiredViewAsType(source, R.id.cb_single_woman, "field 'mCbSingleWoman'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onCancelClick'");
    viewCancel = view;
    // The debouncing listener ignores a click that comes right after an accepted one, so a quick
    // double tap runs the handler once.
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
    view = Utils.findRequiredView(source, R.id.tv_privacy_setting, "method 'onPrivacySettingClick'");
    viewPrivacySetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPrivacySettingClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DynamicConditionDialog target = this.target;
    // Calling unbind a second time is treated as a programming error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCbCouple = null;
    target.mCbSingleMan = null;
    target.mCbSingleWoman = null;

    // Removing the listeners drops the handlers' references to the dialog held by these views.
    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
    viewPrivacySetting.setOnClickListener(null);
    viewPrivacySetting = null;
  }
}
