/*
 * Connects an ActPublishActivity to its views. The constructor looks up each required view by id
 * under source, casting it where a type is given, and writes it into the activity's fields. It
 * then attaches debouncing click listeners that forward to the activity's handler methods. The
 * eleven clickable views are kept in clickViews so unbind can detach their listeners. unbind also
 * nulls every field and the target, and a second unbind throws. A lookup throws when its id is
 * absent from source, and the message names the field or method that needed it.
 */
package com.talribex.swingers.ui.activity.act;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talribex.swingers.R;
import com.talribex.swingers.ui.widget.BorderTitleView;
import com.talribex.swingers.ui.widget.SwitchView;

/**
 * Binds ActPublishActivity's @BindView fields and @OnClick methods to its two layouts (the form
 * and the root holding the publish button).
 */
public class ActPublishActivity_ViewBinding implements Unbinder {
  /**
   * target is non-null exactly while the bindings are live; unbind clears it and uses it to detect
   * a second call.
   */
  private ActPublishActivity target;

  /**
   * The size must equal the number of click bindings below; unbind walks every slot, so an
   * unfilled slot would make it throw a NullPointerException.
   */
  private final View[] clickViews = new View[11];

  /**
   * Must run on the main thread, because it touches views and sets listeners.
   */
  @UiThread
  public ActPublishActivity_ViewBinding(final ActPublishActivity target, View source) {
    this.target = target;

    // The quoted description appears only in the exception raised when the id is missing.
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", ScrollView.class);
    target.mSdvPhoto = Utils.findRequiredViewAsType(source, R.id.sd_photo, "field 'mSdvPhoto'", SimpleDraweeView.class);
    target.mTvActTitle = Utils.findRequiredViewAsType(source, R.id.tv_act_title, "field 'mTvActTitle'", TextView.class);
    target.mTvActCountDown = Utils.findRequiredViewAsType(source, R.id.tv_act_count_down, "field 'mTvActCountDown'", TextView.class);
    target.mTvActLocation = Utils.findRequiredViewAsType(source, R.id.tv_act_location, "field 'mTvActLocation'", TextView.class);
    // c_partner is both a field here and clickViews[9] below, so it is the same view found twice.
    target.mScActWithPartner = Utils.findRequiredViewAsType(source, R.id.c_partner, "field 'mScActWithPartner'", SwitchView.class);
    target.mScRefuseNoVerify = Utils.findRequiredViewAsType(source, R.id.c_verify, "field 'mScRefuseNoVerify'", SwitchView.class);
    target.mScRefuseNoPay = Utils.findRequiredViewAsType(source, R.id.c_rmb, "field 'mScRefuseNoPay'", SwitchView.class);
    target.mCbAgree = Utils.findRequiredViewAsType(source, R.id.cb_agree, "field 'mCbAgree'", CheckBox.class);
    target.mScCouple = Utils.findRequiredViewAsType(source, R.id.c_couple, "field 'mScCouple'", SwitchView.class);
    // These containers are plain View fields, so no cast type is given.
    target.mCoupleMaleLayout = Utils.findRequiredView(source, R.id.v_couple_male, "field 'mCoupleMaleLayout'");
    target.mTvCoupleMaleAge = Utils.findRequiredViewAsType(source, R.id.tv_couple_male, "field 'mTvCoupleMaleAge'", TextView.class);
    target.mCoupleFemaleLayout = Utils.findRequiredView(source, R.id.v_couple_female, "field 'mCoupleFemaleLayout'");
    target.mTvCoupleFemaleAge = Utils.findRequiredViewAsType(source, R.id.tv_couple_female, "field 'mTvCoupleFemaleAge'", TextView.class);
    target.mScSingleMale = Utils.findRequiredViewAsType(source, R.id.c_single_male, "field 'mScSingleMale'", SwitchView.class);
    target.mSingleMaleLayout = Utils.findRequiredView(source, R.id.v_single_male, "field 'mSingleMaleLayout'");
    target.mTvSingleMaleAge = Utils.findRequiredViewAsType(source, R.id.tv_single_male, "field 'mTvSingleMaleAge'", TextView.class);
    target.mScSingleFemale = Utils.findRequiredViewAsType(source, R.id.c_single_female, "field 'mScSingleFemale'", SwitchView.class);
    target.mTvSingleFemaleAge = Utils.findRequiredViewAsType(source, R.id.tv_single_female, "field 'mTvSingleFemaleAge'", TextView.class);
    target.mSingleFemaleLayout = Utils.findRequiredView(source, R.id.v_single_female, "field 'mSingleFemaleLayout'");
    target.mMaleTitle = Utils.findRequiredViewAsType(source, R.id.header_male, "field 'mMaleTitle'", BorderTitleView.class);
    target.mScPush = Utils.findRequiredViewAsType(source, R.id.sc_push, "field 'mScPush'", SwitchView.class);
    target.mTvPush = Utils.findRequiredViewAsType(source, R.id.tv_send_to_clubs, "field 'mTvPush'", TextView.class);

    // tv_act_title is already bound to mTvActTitle; it is looked up again only to attach the click
    // handler.
    clickViews[0] = Utils.findRequiredView(source, R.id.tv_act_title, "method 'onActTitleClick'");
    // The debouncing listener ignores taps that arrive before the previous accepted click is
    // re-enabled, so a quick double tap calls the handler once.
    clickViews[0].setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onActTitleClick();
      }
    });
    clickViews[1] = Utils.findRequiredView(source, R.id.tv_act_count_down, "method 'onActCountDownClick'");
    clickViews[1].setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onActCountDownClick();
      }
    });
    clickViews[2] = Utils.findRequiredView(source, R.id.tv_act_location, "method 'onActLocationClick'");
    clickViews[2].setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onActLocationClick();
      }
    });
    // The camera button and, further down, the publish button have no field; they are bound only
    // for clicks.
    clickViews[3] = Utils.findRequiredView(source, R.id.btn_camera, "method 'onCameraClick'");
    clickViews[3].setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCameraClick();
      }
    });
    clickViews[4] = Utils.findRequiredView(source, R.id.tv_couple_female, "method 'onCoupleFemaleAgeClick'");
    clickViews[4].setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCoupleFemaleAgeClick();
      }
    });
    clickViews[5] = Utils.findRequiredView(source, R.id.tv_couple_male, "method 'onCoupleMaleAgeClick'");
    clickViews[5].setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCoupleMaleAgeClick();
      }
    });
    clickViews[6] = Utils.findRequiredView(source, R.id.tv_single_female, "method 'onSingleFemaleAgeClick'");
    clickViews[6].setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSingleFemaleAgeClick();
      }
    });
    clickViews[7] = Utils.findRequiredView(source, R.id.tv_single_male, "method 'onSingleMaleAgeClick'");
    clickViews[7].setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSingleMaleAgeClick();
      }
    });
    // onPublishClick is reached only through this listener.
    clickViews[8] = Utils.findRequiredView(source, R.id.btn_submit_act, "method 'onPublishClick'");
    clickViews[8].setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onPublishClick();
      }
    });
    clickViews[9] = Utils.findRequiredView(source, R.id.c_partner, "method 'onWithPartnerSwitchClick'");
    clickViews[9].setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onWithPartnerSwitchClick();
      }
    });
    // sc_push is also the mScPush field; its switch state and this click handler share one view.
    clickViews[10] = Utils.findRequiredView(source, R.id.sc_push, "method 'onPushSwitchClick'");
    clickViews[10].setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onPushSwitchClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ActPublishActivity target = this.target;
    // A second unbind, or unbind before binding, fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the activity's view fields are null, so code running after unbind must not touch
    // them.
    target.mScrollView = null;
    target.mSdvPhoto = null;
    target.mTvActTitle = null;
    target.mTvActCountDown = null;
    target.mTvActLocation = null;
    target.mScActWithPartner = null;
    target.mScRefuseNoVerify = null;
    target.mScRefuseNoPay = null;
    target.mCbAgree = null;
    target.mScCouple = null;
    target.mCoupleMaleLayout = null;
    target.mTvCoupleMaleAge = null;
    target.mCoupleFemaleLayout = null;
    target.mTvCoupleFemaleAge = null;
    target.mScSingleMale = null;
    target.mSingleMaleLayout = null;
    target.mTvSingleMaleAge = null;
    target.mScSingleFemale = null;
    target.mTvSingleFemaleAge = null;
    target.mSingleFemaleLayout = null;
    target.mMaleTitle = null;
    target.mScPush = null;
    target.mTvPush = null;

    // Removing the listeners drops their references to the activity, and clearing the slots drops
    // the views.
    for (int i = 0; i < clickViews.length; i++) {
      clickViews[i].setOnClickListener(null);
      clickViews[i] = null;
    }
  }
}
