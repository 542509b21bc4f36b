/*
 * Binds the verification screen's views into the activity's fields and routes clicks on seven
 * views to its handler methods. The constructor looks up each view by resource id in the given
 * source view. Views that only carry a click handler get no activity field and are kept in this
 * binding instead. Those kept references exist so that unbind can detach the listeners later.
 * Unbind clears every activity field and listener. It is valid only once per binding.
 */
package com.talribex.swingers.ui.activity.user;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talribex.swingers.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class UserVerifyActivity_ViewBinding implements Unbinder {
  /**
   * The activity that receives the views. It is set to null by unbind, and that null is how a
   * second unbind call is detected.
   */
  private UserVerifyActivity target;

  /**
   * Each click target is remembered here only so that unbind can detach its listener. None of
   * these fields is read anywhere else.
   */
  private View viewTvGender;

  private View viewBtnSubmit;

  private View viewBtnSelectPhoto;

  private View viewBtnFailedVerifyAgain;

  private View viewTvSuccessVerifyAgainFirst;

  private View viewTvSuccessVerifyAgainSecond;

  private View viewBtnWaitingVerifyAgain;

  @UiThread
  public UserVerifyActivity_ViewBinding(final UserVerifyActivity target, View source) {
    this.target = target;

    View view;
    // The five state layouts are stored as plain View with no cast, so any view type under these
    // ids is accepted.
    target.mVerifyStartLayout = Utils.findRequiredView(source, R.id.layout_verify_start, "field 'mVerifyStartLayout'");
    target.mVerifyReviewLayout = Utils.findRequiredView(source, R.id.layout_verify_review, "field 'mVerifyReviewLayout'");
    target.mVerifySuccessLayout = Utils.findRequiredView(source, R.id.layout_verify_success, "field 'mVerifySuccessLayout'");
    target.mVerifyFailedLayout = Utils.findRequiredView(source, R.id.layout_verify_failed, "field 'mVerifyFailedLayout'");
    target.mVerifyWaitingLayout = Utils.findRequiredView(source, R.id.layout_verify_waiting, "field 'mVerifyWaitingLayout'");
    // The quoted description is used only to build the error message if the id is absent from the
    // layout. A missing required view fails the bind immediately.
    view = Utils.findRequiredView(source, R.id.tv_gender, "field 'mTvGender' and method 'onGenderClick'");
    // castView checks that the view found under tv_gender is a TextView before it is assigned to
    // the field.
    target.mTvGender = Utils.castView(view, R.id.tv_gender, "field 'mTvGender'", TextView.class);
    viewTvGender = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks and then forwards the click to
    // the activity's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGenderClick();
      }
    });
    target.mUserPhoto = Utils.findRequiredViewAsType(source, R.id.user_photo, "field 'mUserPhoto'", SimpleDraweeView.class);
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'mBtnSubmit' and method 'onSubmitClick'");
    target.mBtnSubmit = Utils.castView(view, R.id.btn_submit, "field 'mBtnSubmit'", Button.class);
    viewBtnSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSubmitClick();
      }
    });
    target.mTvVerifyExpireDate = Utils.findRequiredViewAsType(source, R.id.tv_verify_expire_date, "field 'mTvVerifyExpireDate'", TextView.class);
    // btn_select_photo has a handler but no field on the activity, so only this binding holds a
    // reference to it.
    view = Utils.findRequiredView(source, R.id.btn_select_photo, "method 'onPhotoClick'");
    viewBtnSelectPhoto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPhotoClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_failed_verify_again, "method 'onFailedVerifyAgainClick'");
    viewBtnFailedVerifyAgain = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFailedVerifyAgainClick();
      }
    });
    // Both "verify again" text views on the success layout call the same handler, so a change to
    // onSuccessVerifyAgainClick affects both.
    view = Utils.findRequiredView(source, R.id.tv_success_verify_again_first, "method 'onSuccessVerifyAgainClick'");
    viewTvSuccessVerifyAgainFirst = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSuccessVerifyAgainClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_success_verify_again_second, "method 'onSuccessVerifyAgainClick'");
    viewTvSuccessVerifyAgainSecond = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSuccessVerifyAgainClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_waiting_verify_again, "method 'onWaitingVerifyAgainClick'");
    viewBtnWaitingVerifyAgain = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onWaitingVerifyAgainClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserVerifyActivity target = this.target;
    // A second unbind fails fast here, because target was already nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before the fields are cleared, so any later unbind call is rejected even if
    // this one throws partway.
    this.target = null;

    target.mVerifyStartLayout = null;
    target.mVerifyReviewLayout = null;
    target.mVerifySuccessLayout = null;
    target.mVerifyFailedLayout = null;
    target.mVerifyWaitingLayout = null;
    target.mTvGender = null;
    target.mUserPhoto = null;
    target.mBtnSubmit = null;
    target.mTvVerifyExpireDate = null;

    // Removing each listener drops the anonymous class that captured the activity, so the views no
    // longer reach it.
    viewTvGender.setOnClickListener(null);
    viewTvGender = null;
    viewBtnSubmit.setOnClickListener(null);
    viewBtnSubmit = null;
    viewBtnSelectPhoto.setOnClickListener(null);
    viewBtnSelectPhoto = null;
    viewBtnFailedVerifyAgain.setOnClickListener(null);
    viewBtnFailedVerifyAgain = null;
    viewTvSuccessVerifyAgainFirst.setOnClickListener(null);
    viewTvSuccessVerifyAgainFirst = null;
    viewTvSuccessVerifyAgainSecond.setOnClickListener(null);
    viewTvSuccessVerifyAgainSecond = null;
    viewBtnWaitingVerifyAgain.setOnClickListener(null);
    viewBtnWaitingVerifyAgain = null;
  }
}
