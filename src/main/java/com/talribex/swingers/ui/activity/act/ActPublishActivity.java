/*
 * Builds and submits an activity post, either new or edited, from a form whose handlers all write
 * straight into one shared Act model. The Act comes from the "act" intent extra or is created
 * empty, and the presenter is built from its id. Pickers, age dialogs and switch callbacks fill
 * the model's fields. Publishing clears the conditions of every audience switched off, then
 * validates the model. With no local photo the model is submitted at once; otherwise the photo is
 * uploaded in onTokenLoaded and the returned key is submitted. The photo path survives recreation
 * through the saved-state bundle.
 */
package com.talribex.swingers.ui.activity.act;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.talribex.swingers.SwingersApplication;
import com.talribex.swingers.error.MessageException;
import com.talribex.swingers.presenter.ActEditPresenter;
import com.talribex.swingers.view.callback.TokenView;
import com.talribex.swingers.presenter.BasePresenter;
import com.talribex.swingers.view.callback.AuthMarker;
import com.talribex.swingers.view.callback.BaseView;
import com.talribex.swingers.model.entity.Act;
import com.talribex.swingers.model.entity.RealTimeLocations;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.TokenResponse;
import com.talribex.swingers.ui.activity.setting.DiamondPayInfoActivity;
import com.talribex.swingers.ui.activity.user.BindPartnerAccountActivity;
import com.talribex.swingers.ui.base.LoadingActivity;
import com.talribex.swingers.ui.dialog.AgeRangePickerDialog;
import com.talribex.swingers.ui.dialog.NumberPickerDialog;
import com.talribex.swingers.ui.listener.AgeRangeListener;
import com.talribex.swingers.ui.listener.NumberPickListener;
import com.talribex.swingers.ui.listener.OnRetryClickListener;
import com.talribex.swingers.ui.widget.BorderTitleView;
import com.talribex.swingers.ui.widget.SwitchView;
import com.talribex.swingers.util.AgeFormatter;
import com.talribex.swingers.util.ActivityRunnable;
import com.talribex.swingers.util.ArrayUtils;
import com.talribex.swingers.util.BroadcastUtils;
import com.talribex.swingers.util.DialogUtils;
import com.talribex.swingers.util.EasyPermissions;
import com.talribex.swingers.util.FileUtils;
import com.talribex.swingers.util.ImageLoader;
import com.talribex.swingers.util.ImageUploader;
import com.talribex.swingers.util.IntentUtils;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.TextViewUtils;
import com.talribex.swingers.util.ToastUtils;
import com.talribex.swingers.util.UriUtils;
import com.talribex.swingers.util.UserSession;
import com.talribex.swingers.util.ViewUtils;
import com.talribex.swingers.util.photo.PhotoPicker;
import com.talribex.swingers.util.photo.PhotoPicker.PhotoResult;
import com.talribex.swingers.util.analytics.Analytics;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.R;

import java.util.List;

public class ActPublishActivity extends LoadingActivity implements BaseView, TokenView,
    EasyPermissions.PermissionCallbacks, AuthMarker, SwitchView.SwitchListener {
  /**
   * Storage read and write permissions that onCameraClick must hold before it launches the camera;
   * onPermissionsDenied handles the same request code, 11.
   */
  private final String[] cameraPermissions = new String[] {
      Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
  };
  @BindView(R.id.scrollView) ScrollView mScrollView;
  @BindView(R.id.sd_photo) SimpleDraweeView mSdvPhoto;
  @BindView(R.id.tv_act_title) TextView mTvActTitle;
  @BindView(R.id.tv_act_count_down) TextView mTvActCountDown;
  @BindView(R.id.tv_act_location) TextView mTvActLocation;
  @BindView(R.id.c_partner) SwitchView mScActWithPartner;
  @BindView(R.id.c_verify) SwitchView mScRefuseNoVerify;
  @BindView(R.id.c_rmb) SwitchView mScRefuseNoPay;
  @BindView(R.id.cb_agree) CheckBox mCbAgree;
  @BindView(R.id.c_couple) SwitchView mScCouple;
  @BindView(R.id.v_couple_male) View mCoupleMaleLayout;
  @BindView(R.id.tv_couple_male) TextView mTvCoupleMaleAge;
  @BindView(R.id.v_couple_female) View mCoupleFemaleLayout;
  @BindView(R.id.tv_couple_female) TextView mTvCoupleFemaleAge;
  @BindView(R.id.c_single_male) SwitchView mScSingleMale;
  @BindView(R.id.v_single_male) View mSingleMaleLayout;
  @BindView(R.id.tv_single_male) TextView mTvSingleMaleAge;
  @BindView(R.id.c_single_female) SwitchView mScSingleFemale;
  @BindView(R.id.tv_single_female) TextView mTvSingleFemaleAge;
  @BindView(R.id.v_single_female) View mSingleFemaleLayout;
  @BindView(R.id.header_male) BorderTitleView mMaleTitle;
  @BindView(R.id.sc_push) SwitchView mScPush;
  @BindView(R.id.tv_send_to_clubs) TextView mTvPush;

  /**
   * Kept as a typed reference to the presenter that createPresenter returns, so submitAct,
   * requestActVerify and setFinished can be called on it.
   */
  private ActEditPresenter presenter;
  /**
   * Loaded from resources on the first title click and reused after that; picker indices map
   * straight into this array.
   */
  private String[] titleOptions;
  /**
   * Path from the camera result, held until the crop result arrives; only then is it promoted to
   * photoPath.
   */
  private String tempPhotoPath;
  /**
   * Local photo to upload on publish; null means no new photo, so publish submits the model
   * without uploading.
   */
  private String photoPath;

  /**
   * Single mutable model edited by every handler and sent by submitAct; never null after
   * initRestoreState.
   */
  private Act act;

  /**
   * Either returns true or throws MessageException with the text to show, so callers only need the
   * catch in onPublishClick; it never returns false.
   */
  private boolean validateAct(Act act) throws MessageException {
    // The photo, location and duration checks apply only when act_id is null, so an edit may keep
    // its old picture, place and time.
    if (act.act_id == null && TextUtils.isEmpty(photoPath)) {
      throw new MessageException("请拍摄活动环境");
    }
    if (TextUtils.isEmpty(act.title)) {
      throw new MessageException(ResourceUtils.getString(R.string.act_choose_title));
    }
    // A location of exactly 0,0 in both coordinates is treated as not yet located.
    if (act.act_id == null && act.lat == 0 && act.lng == 0) {
      throw new MessageException("请点击获取活动地点");
    }
    if (act.act_id == null && act.valid_seconds <= 0) {
      throw new MessageException(ResourceUtils.getString(R.string.act_choose_duration));
    }
    // At least one of the couple, single female and single male switches must be on.
    if (!mScCouple.isChecked() && !mScSingleFemale.isChecked() && !mScSingleMale.isChecked()) {
      throw new MessageException("可见条件中，至少要开启一种性别");
    }
    // Scrolls to the bottom first so the unchecked agreement box is on screen when the message
    // appears.
    if (!mCbAgree.isChecked()) {
      mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
      throw new MessageException("请阅读并同意注意事项");
    }
    return true;
  }

  /**
   * Uses the passed Act when present, so an edit works on that object and everything else starts
   * from an empty one.
   */
  @Override protected void initRestoreState(Bundle savedInstanceState) {
    super.initRestoreState(savedInstanceState);
    Act argAct = (Act) IntentUtils.getSerializableExtra(getIntent(), "act");
    if (argAct == null) {
      act = new Act();
    } else {
      act = argAct;
    }
  }

  @Override protected View createContentView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.activity_act_publish, container, false);
  }

  /**
   * Reads act, so initRestoreState must already have set it; a new act's null id is passed as an
   * empty string.
   */
  @Override protected BasePresenter createPresenter() {
    final String actId = act.act_id;
    presenter = new ActEditPresenter(actId == null ? "" : actId);
    return presenter;
  }

  @Override protected ViewGroup inflateRootView(LayoutInflater inflater, Bundle state) {
    return (ViewGroup) inflater.inflate(R.layout.activity_act_publish_root, null);
  }

  /**
   * Applies the model to the form once the layout is bound, splitting into the new-act and edit
   * paths.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Checked before the listeners are attached, so this call does not go through toggleToOn; the
    // new-act path sets the matching model field by hand below.
    mScRefuseNoPay.setChecked(true);
    mScCouple.setOnStateChangedListener(this);
    mScActWithPartner.setOnStateChangedListener(this);
    mScRefuseNoVerify.setOnStateChangedListener(this);
    mScRefuseNoPay.setOnStateChangedListener(this);
    mScSingleFemale.setOnStateChangedListener(this);
    mScSingleMale.setOnStateChangedListener(this);

    if (TextUtils.isEmpty(act.act_id)) {
      setTitle(R.string.title_act_publish);
      // This keeps the model in line with the pre-checked mScRefuseNoPay switch.
      act.option_refuse_no_pay = 1;
      // new activity
      RealTimeLocations location = SwingersApplication.getInstance().getRealTimeLocation();
      // With no stored location the label prompts for a tap and locating starts; the model keeps
      // 0,0, which validateAct rejects for a new act.
      if (location == null) {
        mTvActLocation.setText("点击获取当前位置");
        startLocating();
        requestLocation();
      } else {
        // A stale stored location is still copied into the model, and a fresh locate is started
        // alongside.
        if (location.isNeedLocate()) {
          startLocating();
          requestLocation();
        }
        act.lat = location.lat;
        act.lng = location.lng;
        mTvActLocation.setText(R.string.act_location_got);
      }
      // The single male border is hidden because that switch starts off; setSingleMaleVisible
      // shows it again when toggled on.
      presenter.setFinished(true);
      mMaleTitle.setBorderVisible(false);
      onRetry();
    } else {
      setTitle(R.string.title_act_edit);
      // The form is bound from the intent's act only when it carries a picture; otherwise nothing
      // is bound here, and showAct does the same binding when it is called.
      if (!TextUtils.isEmpty(act.picture)) {
        presenter.setFinished(true);
        // end_time is in seconds and is compared with the current time in seconds, then truncated
        // to whole hours. Example: 9000 seconds left gives 2 hours, so valid_seconds is 7200;
        // expired or under one hour gives 0 or less, so it falls back to 3600.
        int leftHours = (int) ((act.end_time - System.currentTimeMillis() / 1000) / 3600);
        int leftSeconds = (leftHours > 0 ? leftHours : 1) * 3600;
        act.valid_seconds = leftSeconds;
        bindActToViews(act);
        // Cleared after the image is shown, so a later submit carries a picture only when
        // onTokenLoaded sets a newly uploaded key.
        act.picture = null;
      }
    }
    showPushTip();
  }

  private void showPushTip() {
    // The string resource holds HTML markup, which Html.fromHtml turns into styled text.
    mTvPush.setText(Html.fromHtml(getString(R.string.act_push_tip_html)));
  }

  /**
   * The model stores each switch option as 1 for on and 0 for off.
   */
  void setRefuseNoVerify(boolean show) {
    act.option_refuse_no_verify = show ? 1 : 0;
  }

  void setRefuseNoPay(boolean show) {
    act.option_refuse_no_pay = show ? 1 : 0;
  }

  void setSingleFemaleVisible(boolean show) {
    ViewUtils.setVisible(mSingleFemaleLayout, show);
  }

  /**
   * The single male header border follows the single male switch, so it shows only while that
   * section is visible.
   */
  void setSingleMaleVisible(boolean show) {
    ViewUtils.setVisible(mSingleMaleLayout, show);
    mMaleTitle.setBorderVisible(show);
  }

  void setCoupleVisible(boolean show) {
    ViewUtils.setVisible(mCoupleMaleLayout, show);
    ViewUtils.setVisible(mCoupleFemaleLayout, show);
  }

  void setOptionPartner(boolean show) {
    act.option_partner = show ? 1 : 0;
  }

  /**
   * Offers the resource titles by index; picking one updates both the label and the model title.
   */
  @OnClick(R.id.tv_act_title) void onActTitleClick() {
    if (titleOptions == null) {
      titleOptions = ResourceUtils.getStringArray(R.array.act_title_options);
    }
    NumberPickerDialog.Builder builder =
        new NumberPickerDialog.Builder(this, 0, titleOptions.length - 1);
    builder.setTitle(getString(R.string.act_choose_title));
    builder.setDisplayedValues(titleOptions);
    // Positions the picker at the current title's index in the options array.
    final int selection = ArrayUtils.indexOf(act.title, titleOptions, 0);
    builder.setSelectedIndex(selection);
    builder.setListener(new NumberPickListener() {
      @Override public void onPick(int index) {
        mTvActTitle.setText(titleOptions[index]);
        act.title = titleOptions[index];
      }
    });
    builder.create().show();
  }

  /**
   * Duration is picked in whole hours from 1 to 24 and stored in seconds, for example 5 hours
   * gives 18000.
   */
  @OnClick(R.id.tv_act_count_down) void onActCountDownClick() {
    NumberPickerDialog.Builder builder = new NumberPickerDialog.Builder(this, 1, 24);
    builder.setTitle(getString(R.string.act_choose_duration));
    builder.setMessage(getString(R.string.act_duration_message));
    builder.setListener(new NumberPickListener() {
      @Override public void onPick(int hours) {
        mTvActCountDown.setText(hours + "小时");
        act.valid_seconds = hours * 3600;
      }
    });
    builder.create().show();
  }

  /**
   * Locating is offered only while the model has no coordinates; once a location is set the tap
   * just shows a message.
   */
  @OnClick(R.id.tv_act_location) void onActLocationClick() {
    if (act.lat != 0 || act.lng != 0) {
      DialogUtils.showMessageDialog(getActivity(),
          ResourceUtils.getString(R.string.act_location_already_set), null, false);
      return;
    }
    // Without fine location permission, location settings are opened instead of starting to
    // locate.
    if (!hasLocationPermission()) {
      showToastResource(R.string.act_location_permission_needed);
      IntentUtils.openLocationSettings(getActivity());
    } else {
      mTvActLocation.setText("定位中...");
      startLocating();
      requestLocation();
    }
  }

  private boolean hasLocationPermission() {
    return EasyPermissions.hasPermissions(SwingersApplication.getInstance(),
        Manifest.permission.ACCESS_FINE_LOCATION);
  }

  /**
   * Handles the two-step photo flow: the camera launch uses request code 36, and the crop it
   * starts uses 35.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Code 36 reads its result through PhotoResult.parse(this) and never uses data, so a null data
    // is let through only for that code.
    if (resultCode != RESULT_OK || (requestCode != 36 && data == null)) {
      return;
    }
    switch (requestCode) {
      // photo taken: crop it
      case 36:
        // The crop writes to a content URI for the camera output path and reports back under code
        // 35, which completes the flow.
        PhotoResult result = PhotoResult.parse(this);
        Uri toFile =
            PhotoPicker.getContentUri(this, PhotoPicker.getCameraOutputPath(this));
        Uri sourceUri = result.uri;
        tempPhotoPath = result.path;
        PhotoPicker.cropPhoto(this, true, toFile, sourceUri, 1068, 1068, 35);
        break;
      // crop finished
      case 35:
        // The photo becomes the one to publish only after the crop succeeds; a cancelled crop
        // leaves photoPath unchanged.
        photoPath = tempPhotoPath;
        showPhoto(photoPath);
        break;
    }
  }

  @Override protected void addToRoot(View view) {
    getRootView().addView(view);
  }

  /**
   * Also records the path, so callers that already set photoPath repeat the assignment harmlessly.
   */
  private void showPhoto(String photoPath) {
    this.photoPath = photoPath;
    ImageLoader.loadImage(mSdvPhoto, UriUtils.fromPath(photoPath));
  }

  /**
   * Asks for the storage permissions first and returns; the user must tap again after granting
   * them.
   */
  @OnClick(R.id.btn_camera) void onCameraClick() {
    if (!EasyPermissions.hasPermissions(this, cameraPermissions)) {
      EasyPermissions.requestPermissions(this,
          ResourceUtils.getString(R.string.act_camera_permission_rationale), 11, cameraPermissions);
      return;
    }
    // Any earlier photo is deleted and forgotten before the new capture, so cancelling the camera
    // leaves no photo selected.
    if (photoPath != null) {
      ImageLoader.deleteFile(photoPath);
      photoPath = null;
    }
    PhotoPicker.takePhoto(getActivity(), PhotoPicker.getCameraOutputPath(getActivity()), 36);
  }

  /**
   * Uploads the local photo with the received token, then submits the model with the returned key;
   * if the file is missing, nothing happens.
   */
  @Override public void onTokenLoaded(TokenResponse response) {
    if (FileUtils.exists(photoPath)) {
      ImageUploader.upload(UriUtils.fromPath(photoPath), response.getUploadToken(), 1068.f, 1068.f, 80,
          new ImageUploader.UploadCallback() {
            @Override public void onSuccess(final String key) {
              // Upload callbacks are moved onto the UI thread and dropped once the view is
              // detached, so a closed screen is not touched.
              if (presenter.isViewAttached()) {
                runOnUiThread(new Runnable() {
                  @Override public void run() {
                    act.picture = key;
                    presenter.submitAct(act);
                  }
                });
              }
            }

            // On failure the progress dialog is closed and a confirm dialog is shown whose button
            // runs the whole publish again from onPublishClick.
            @Override public void onFailure() {
              if (presenter.isViewAttached()) {
                runOnUiThread(new Runnable() {
                  @Override public void run() {
                    dismissDialog();
                    showPublishConfirm(ResourceUtils.getString(R.string.act_publish_confirm_message));
                  }
                });
              }
            }
          });
    }
  }

  /**
   * Not cancelable, so the user must choose the dialog's button to go on.
   */
  private void showPublishConfirm(String message) {
    DialogUtils.showConfirmDialog(this, getString(R.string.common_tip), message,
        getString(R.string.act_publish_confirm_button), new OnRetryClickListener() {
          @Override public void onClick(int which) {
            onPublishClick();
          }
        }, false);
  }

  @Override public void onRefreshError(HttpResponse response) {
    showResponseMessage(response, R.string.act_load_failed);
  }

  /**
   * Replaces the model with the given act and applies the same hours rounding and picture clearing
   * as the edit path in onCreate.
   */
  @Override public void showAct(Act originAct) {
    act = originAct;
    // Same rounding as in onCreate: whole hours left, with a minimum of one hour, stored as
    // seconds.
    int leftHours = (int) ((act.end_time - System.currentTimeMillis() / 1000) / 3600);
    int leftSeconds = (leftHours > 0 ? leftHours : 1) * 3600;
    act.valid_seconds = leftSeconds;
    bindActToViews(act);
    act.picture = null;
  }

  /**
   * A maximum age above 0 marks a condition group as set and turns its switch on; 0 turns it off.
   */
  private void bindActToViews(Act act) {
    ImageLoader.loadImage(mSdvPhoto, act.picture);
    TextViewUtils.setText(mTvActTitle, act.title);
    TextViewUtils.setText(mTvActCountDown, act.valid_seconds / 3600 + "小时");
    TextViewUtils.setText(mTvActLocation, R.string.act_location_got);
    mScActWithPartner.setChecked(act.option_partner > 0);
    mScRefuseNoVerify.setChecked(act.option_refuse_no_verify > 0);
    mScRefuseNoPay.setChecked(act.option_refuse_no_pay > 0);
    // The couple group is judged by the male maximum alone, while the labels show both ranges.
    if (act.cond_couple_m_age_max > 0) {
      mScCouple.setChecked(true);
      mTvCoupleMaleAge.setText(
          AgeFormatter.formatRange(act.cond_couple_m_age_min, act.cond_couple_m_age_max));
      mTvCoupleFemaleAge.setText(
          AgeFormatter.formatRange(act.cond_couple_f_age_min, act.cond_couple_f_age_max));
    } else {
      mScCouple.setChecked(false);
    }
    if (act.cond_f_age_max > 0) {
      mScSingleFemale.setChecked(true);
      mTvSingleFemaleAge.setText(
          AgeFormatter.formatRange(act.cond_f_age_min, act.cond_f_age_max));
    } else {
      mScSingleFemale.setChecked(false);
    }
    if (act.cond_m_age_max > 0) {
      mScSingleMale.setChecked(true);
      mTvSingleMaleAge.setText(
          AgeFormatter.formatRange(act.cond_m_age_min, act.cond_m_age_max));
    } else {
      mScSingleMale.setChecked(false);
    }
  }

  /**
   * Each of the four age dialogs opens on the model's current range and writes back only a range
   * whose maximum is not below its minimum.
   */
  @OnClick(R.id.tv_couple_female) void onCoupleFemaleAgeClick() {
    AgeRangePickerDialog dialog = new AgeRangePickerDialog(this);
    dialog.setListener(new AgeRangeListener() {
      @Override public void onRangeSelected(int minAge, int maxAge) {
        // An inverted range is rejected with a toast, and the previous values stay in the model
        // and the label.
        if (maxAge < minAge) {
          ToastUtils.show(getActivity(), R.string.age_range_invalid);
          return;
        }
        mTvCoupleFemaleAge.setText(AgeFormatter.formatRange(minAge, maxAge));
        act.cond_couple_f_age_min = minAge;
        act.cond_couple_f_age_max = maxAge;
      }
    });
    // The current values are passed to the dialog; both are 0 when no range has been chosen yet.
    dialog.setRange(act.cond_couple_f_age_min, act.cond_couple_f_age_max);
    dialog.show();
  }

  @OnClick(R.id.tv_couple_male) void onCoupleMaleAgeClick() {
    AgeRangePickerDialog dialog = new AgeRangePickerDialog(this);
    dialog.setListener(new AgeRangeListener() {
      @Override public void onRangeSelected(int minAge, int maxAge) {
        if (maxAge < minAge) {
          ToastUtils.show(getActivity(), R.string.age_range_invalid);
          return;
        }
        mTvCoupleMaleAge.setText(AgeFormatter.formatRange(minAge, maxAge));
        act.cond_couple_m_age_min = minAge;
        act.cond_couple_m_age_max = maxAge;
      }
    });
    dialog.setRange(act.cond_couple_m_age_min, act.cond_couple_m_age_max);
    dialog.show();
  }

  @OnClick(R.id.tv_single_female) void onSingleFemaleAgeClick() {
    AgeRangePickerDialog dialog = new AgeRangePickerDialog(this);
    dialog.setListener(new AgeRangeListener() {
      @Override public void onRangeSelected(int minAge, int maxAge) {
        if (maxAge < minAge) {
          ToastUtils.show(getActivity(), R.string.age_range_invalid);
          return;
        }
        mTvSingleFemaleAge.setText(AgeFormatter.formatRange(minAge, maxAge));
        act.cond_f_age_min = minAge;
        act.cond_f_age_max = maxAge;
      }
    });
    dialog.setRange(act.cond_f_age_min, act.cond_f_age_max);
    dialog.show();
  }

  @OnClick(R.id.tv_single_male) void onSingleMaleAgeClick() {
    AgeRangePickerDialog dialog = new AgeRangePickerDialog(this);
    dialog.setListener(new AgeRangeListener() {
      @Override public void onRangeSelected(int minAge, int maxAge) {
        if (maxAge < minAge) {
          ToastUtils.show(getActivity(), R.string.age_range_invalid);
          return;
        }
        mTvSingleMaleAge.setText(AgeFormatter.formatRange(minAge, maxAge));
        act.cond_m_age_min = minAge;
        act.cond_m_age_max = maxAge;
      }
    });
    dialog.setRange(act.cond_m_age_min, act.cond_m_age_max);
    dialog.show();
  }

  @Override public void onPermissionsGranted(int requestCode, List<String> perms) {

  }

  /**
   * For request code 11, the one onCameraClick uses, a permanent denial leads to a dialog offering
   * the settings screen.
   */
  @Override public void onPermissionsDenied(int requestCode, List<String> perms) {
    if (requestCode == 11) {
      EasyPermissions.checkDeniedPermissionsNeverAskAgain(this,
          ResourceUtils.getString(R.string.act_camera_permission_rationale),
          R.string.common_go_settings, R.string.common_cancel, null, perms);
    }
  }

  @Override public void onTokenError(HttpResponse response) {
    showToastResource(R.string.upload_token_failed);
  }

  /**
   * Shows a non-cancelable message; confirming broadcasts the act-changed action, logs the
   * act_publish event and closes the screen.
   */
  @Override public void onAuthError(HttpResponse response) {
    DialogUtils.showMessageDialog(getActivity(),
        ResourceUtils.getString(R.string.common_tip),
        ResourceUtils.getString(R.string.act_published),
        new OnRetryClickListener() {
          @Override public void onClick(int which) {
            BroadcastUtils.send(getActivity(),
                "com.talribex.swingers.action_act_changed");
            Analytics.onEvent(getActivity(), "act_publish");
            finish();
          }
        }, false);
  }

  /**
   * Age conditions are checked and cleaned first, then validateAct runs; any MessageException
   * along the way becomes a message dialog and nothing is sent.
   */
  @OnClick({ R.id.btn_submit_act }) void onPublishClick() {
    try {
      if (mScCouple.isChecked()) {
        if (act.cond_couple_f_age_max == 0 || act.cond_couple_m_age_max == 0) {
          throw new MessageException("请选择情侣男女的年龄范围");
        }
      } else {
        // A switched-off group has its ages reset to 0 and its labels cleared, so no old range is
        // submitted for a hidden group.
        act.cond_couple_f_age_min = 0;
        act.cond_couple_f_age_max = 0;
        act.cond_couple_m_age_min = 0;
        act.cond_couple_m_age_max = 0;
        mTvCoupleMaleAge.setText("");
        mTvCoupleFemaleAge.setText("");
      }

      if (mScSingleMale.isChecked()) {
        // A switched-on group with a maximum age of 0 means no range was picked, so publishing
        // stops.
        if (act.cond_m_age_max == 0) {
          throw new MessageException("请选择单男的年龄范围");
        }
      } else {
        act.cond_m_age_min = 0;
        act.cond_m_age_max = 0;
        mTvSingleMaleAge.setText("");
      }

      if (mScSingleFemale.isChecked()) {
        if (act.cond_f_age_max == 0) {
          throw new MessageException("请选择单女的年龄范围");
        }
      } else {
        act.cond_f_age_min = 0;
        act.cond_f_age_max = 0;
        mTvSingleFemaleAge.setText("");
      }
      // validateAct throws instead of returning false, so this branch is always taken when it
      // returns.
      if (validateAct(act)) {
        // Without a new local photo the model is submitted directly, for example an edit that
        // keeps its existing picture.
        if (photoPath == null) {
          showToast(R.string.act_submitting);
          presenter.submitAct(act);
        } else {
          // With a local photo the model is not submitted here; submitAct runs later from
          // onTokenLoaded with the uploaded key.
          presenter.requestActVerify();
        }
      }
    } catch (MessageException e) {
      DialogUtils.showMessageDialog(this, null, e.getMessage(), null, false);
    }
  }

  /**
   * Restores the photo chosen before recreation and shows it again.
   */
  @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    String path = savedInstanceState.getString("photo", null);
    if (path != null) {
      photoPath = path;
      showPhoto(path);
    }
  }

  /**
   * Only a chosen photo is saved; with none, the key is absent and the restore step does nothing.
   */
  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    if (photoPath != null) {
      outState.putString("photo", photoPath);
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Local photo files for this act are removed when the activity finishes; a recreated one
    // restores the path and keeps the file.
    if (photoPath != null && isFinishing()) {
      ImageLoader.deleteFile(photoPath);
      PhotoPicker.deletePhoto(this, photoPath);
    }
    releaseLocation();
  }

  /**
   * Forwards results to EasyPermissions with this activity as the callbacks, which is how
   * onPermissionsDenied gets called.
   */
  @Override public void onRequestPermissionsResult(int requestCode,
      @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
  }

  private void startLocating() {
  }

  private void releaseLocation() {
  }

  private void requestLocation() {
  }

  /**
   * Maps each switch id to its handler: the audience switches show or hide their age rows, and the
   * option switches set 1 in the model.
   */
  @Override public void toggleToOn(View view) {
    switch (view.getId()) {
      case R.id.c_single_male:
        setSingleMaleVisible(true);
        break;
      case R.id.c_single_female:
        setSingleFemaleVisible(true);
        break;
      case R.id.c_couple:
        setCoupleVisible(true);
        break;
      case R.id.c_partner:
        setOptionPartner(true);
        break;
      case R.id.c_verify:
        setRefuseNoVerify(true);
        break;
      case R.id.c_rmb:
        setRefuseNoPay(true);
        break;
    }
  }

  /**
   * Mirror of toggleToOn: hides rows and sets options to 0. Hiding an audience row keeps its ages
   * until onPublishClick clears them.
   */
  @Override public void toggleToOff(View view) {
    switch (view.getId()) {
      case R.id.c_single_male:
        setSingleMaleVisible(false);
        break;
      case R.id.c_single_female:
        setSingleFemaleVisible(false);
        break;
      case R.id.c_couple:
        setCoupleVisible(false);
        break;
      case R.id.c_partner:
        setOptionPartner(false);
        break;
      case R.id.c_verify:
        setRefuseNoVerify(false);
        break;
      case R.id.c_rmb:
        setRefuseNoPay(false);
        break;
    }
  }

  /**
   * A user without a partner gets the bind dialog after a 350 ms delay and the switch is turned
   * back off; otherwise the model follows the switch.
   */
  @OnClick(R.id.c_partner) void onWithPartnerSwitchClick() {
    if (UserSession.getInstance().getCurrentUser().partner == null) {
      mScActWithPartner.postDelayed(new ActivityRunnable(this) {
        @Override public void onRun() {
          showBindPartnerDialog();
          mScActWithPartner.setChecked(false);
        }
      }, 350);
    } else {
      setOptionPartner(mScActWithPartner.isChecked());
    }
  }

  /**
   * Only VIP users can turn push on; for others option_push is forced to 0, and after 350 ms the
   * upgrade dialog appears and the switch is turned off.
   */
  @OnClick(R.id.sc_push) void onPushSwitchClick() {
    if (UserSession.getInstance().getCurrentUser().isVip()) {
      act.option_push = mScPush.isChecked() ? 1 : 0;
    } else {
      act.option_push = 0;
      mScPush.postDelayed(new ActivityRunnable(this) {
        @Override public void onRun() {
          showDiamondPayDialog();
          mScPush.setChecked(false);
        }
      }, 350);
    }
  }

  /**
   * The confirm button opens the partner binding screen; cancel only closes the dialog.
   */
  private void showBindPartnerDialog() {
    DialogUtils.showConfirmDialog(this, ResourceUtils.getString(R.string.act_need_partner),
        getString(R.string.common_cancel),
        getString(R.string.act_go_bind_partner),
        null, new OnRetryClickListener() {
          @Override public void onClick(int which) {
            launchActivity(BindPartnerAccountActivity.class);
          }
        });
  }

  /**
   * The confirm button opens the diamond pay info screen; cancel only closes the dialog.
   */
  private void showDiamondPayDialog() {
    DialogUtils.showConfirmDialog(this, ResourceUtils.getString(R.string.act_need_diamond_vip),
        getString(R.string.common_cancel),
        getString(R.string.act_go_open_vip),
        null, new OnRetryClickListener() {
          @Override public void onClick(int which) {
            launchActivity(DiamondPayInfoActivity.class);
          }
        });
  }
}
