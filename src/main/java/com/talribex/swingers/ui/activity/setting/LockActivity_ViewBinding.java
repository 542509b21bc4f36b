/*
 * Binds LockActivity's views and clicks from a given root view. The constructor finds the password
 * and tip text views by id and stores them in the activity's fields. It then attaches a debouncing
 * click listener to each of the ten digit buttons, which pass the clicked view to onNumberClick,
 * and to the delete icon, which calls onDeleteClick. Each clicked view is kept in a field so
 * unbind can detach its listener. unbind may run only once, and it clears everything the
 * constructor set.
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

public class LockActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields and methods are bound. unbind sets it to null and uses that null to
   * detect a second call.
   */
  private LockActivity target;

  /**
   * The button views are held only so unbind can remove their listeners.
   */
  private View viewNumber0;

  private View viewNumber1;

  private View viewNumber2;

  private View viewNumber3;

  private View viewNumber4;

  private View viewNumber5;

  private View viewNumber6;

  private View viewNumber7;

  private View viewNumber8;

  private View viewNumber9;

  private View viewDelete;

  /**
   * Touches views, so it must run on the main thread.
   */
  @UiThread
  public LockActivity_ViewBinding(final LockActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the field, if the id is missing or is not a TextView,
    // so the layout must contain tv_password and tv_tip as TextViews.
    target.mTvPassword = Utils.findRequiredViewAsType(source, R.id.tv_password, "field 'mTvPassword'", TextView.class);
    target.mTvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTvTip'", TextView.class);
    // Every digit button forwards the view itself; onNumberClick reads its id to choose the digit.
    view = Utils.findRequiredView(source, R.id.btn_number_0, "method 'onNumberClick'");
    viewNumber0 = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been processed,
    // which keeps near-simultaneous taps from entering two digits at once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onNumberClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_number_1, "method 'onNumberClick'");
    viewNumber1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onNumberClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_number_2, "method 'onNumberClick'");
    viewNumber2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onNumberClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_number_3, "method 'onNumberClick'");
    viewNumber3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onNumberClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_number_4, "method 'onNumberClick'");
    viewNumber4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onNumberClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_number_5, "method 'onNumberClick'");
    viewNumber5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onNumberClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_number_6, "method 'onNumberClick'");
    viewNumber6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onNumberClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_number_7, "method 'onNumberClick'");
    viewNumber7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onNumberClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_number_8, "method 'onNumberClick'");
    viewNumber8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onNumberClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_number_9, "method 'onNumberClick'");
    viewNumber9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onNumberClick(clicked);
      }
    });
    // The delete listener calls onDeleteClick with no argument, because that method takes none.
    view = Utils.findRequiredView(source, R.id.iv_delete, "method 'onDeleteClick'");
    viewDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onDeleteClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LockActivity target = this.target;
    // A second call throws, because target is already null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields is what makes shakeTip's null check find the tip gone.
    target.mTvPassword = null;
    target.mTvTip = null;

    // Removing the listeners drops their references to the activity.
    viewNumber0.setOnClickListener(null);
    viewNumber0 = null;
    viewNumber1.setOnClickListener(null);
    viewNumber1 = null;
    viewNumber2.setOnClickListener(null);
    viewNumber2 = null;
    viewNumber3.setOnClickListener(null);
    viewNumber3 = null;
    viewNumber4.setOnClickListener(null);
    viewNumber4 = null;
    viewNumber5.setOnClickListener(null);
    viewNumber5 = null;
    viewNumber6.setOnClickListener(null);
    viewNumber6 = null;
    viewNumber7.setOnClickListener(null);
    viewNumber7 = null;
    viewNumber8.setOnClickListener(null);
    viewNumber8 = null;
    viewNumber9.setOnClickListener(null);
    viewNumber9 = null;
    viewDelete.setOnClickListener(null);
    viewDelete = null;
  }
}
