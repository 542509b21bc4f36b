/*
 * Connects the call screen's views to fields of VoiceMatchCallActivity and sends taps on the
 * hang-up and hide controls to its onHangupClick and onHideClick methods. The constructor does
 * every lookup at once from the source view, and unbind reverses them and may run only once per
 * instance.
 */
package com.talribex.swingers.ui.activity.chat;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talribex.swingers.R;
import com.talribex.swingers.ui.widget.MyChronometer;

public class VoiceMatchCallActivity_ViewBinding implements Unbinder {
  private VoiceMatchCallActivity target;

  /**
   * Kept so that unbind can detach the listener from the hang-up view. viewHide does the same for
   * the hide view.
   */
  private View viewHangup;

  private View viewHide;

  @UiThread
  public VoiceMatchCallActivity_ViewBinding(final VoiceMatchCallActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an error naming the quoted field or method if the id is
    // missing from source, so a layout lacking any of these views cannot be bound.
    target.mOuterCircle = Utils.findRequiredView(source, R.id.out_circle, "field 'mOuterCircle'");
    target.mInnerCircle = Utils.findRequiredView(source, R.id.in_circle, "field 'mInnerCircle'");
    target.mTvInsert = Utils.findRequiredViewAsType(source, R.id.tv_insert, "field 'mTvInsert'", TextView.class);
    target.mTvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'mTvStatus'", TextView.class);
    target.mTvStatusText = Utils.findRequiredViewAsType(source, R.id.tv_status_text, "field 'mTvStatusText'", TextView.class);
    target.mTvQueueTip = Utils.findRequiredViewAsType(source, R.id.tv_queue_status, "field 'mTvQueueTip'", TextView.class);
    target.mChronometer = Utils.findRequiredViewAsType(source, R.id.chronometer, "field 'mChronometer'", MyChronometer.class);
    view = Utils.findRequiredView(source, R.id.iv_hangup, "method 'onHangupClick'");
    viewHangup = view;
    // The debouncing listener filters out repeated taps in quick succession, so a fast double tap
    // does not reach onHangupClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHangupClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_hide, "method 'onHideClick'");
    viewHide = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHideClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VoiceMatchCallActivity target = this.target;
    // Clearing target first makes a second unbind call throw here instead of nulling the
    // activity's fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOuterCircle = null;
    target.mInnerCircle = null;
    target.mTvInsert = null;
    target.mTvStatus = null;
    target.mTvStatusText = null;
    target.mTvQueueTip = null;
    target.mChronometer = null;

    viewHangup.setOnClickListener(null);
    viewHangup = null;
    viewHide.setOnClickListener(null);
    viewHide = null;
  }
}
