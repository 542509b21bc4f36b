/*
 * Loads the current verification state through VerifyPresenter and shows exactly one of five
 * panels for it, while holding a picked photo and a chosen type. Picking a photo enables submit.
 * Submit asks for a token, onTokenReceived uploads the photo, and the returned key is committed
 * together with the type. After a commit, the pending photo is cleared, the waiting panel is shown
 * and the status is reloaded, so the server's answer decides the panel that follows. The
 * verify-again buttons on the failed, success and waiting panels only go back to the start panel.
 */
package com.talribex.swingers.ui.activity.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.VerifyDetail;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.TokenResponse;
import com.talribex.swingers.presenter.BasePresenter;
import com.talribex.swingers.presenter.VerifyPresenter;
import com.talribex.swingers.ui.activity.photo.PhotoUpload;
import com.talribex.swingers.ui.base.LoadingActivity;
import com.talribex.swingers.util.UserSession;
import com.talribex.swingers.view.callback.VerifyView;

import butterknife.BindView;
import butterknife.OnClick;

/**
 * Photo verification. The server's verify status picks one of five panels: 0 not verified (start),
 * 1 waiting, 2 verified (with expiry date), 3 failed, 4 under review. Submitting uploads the chosen
 * photo with a verification upload token and commits its name with the chosen gender type.
 */
public class UserVerifyActivity extends LoadingActivity implements VerifyView {

    /**
     * showDetail sends any status not listed here to the start panel.
     */
    private static final int STATUS_WAITING = 1;
    private static final int STATUS_SUCCESS = 2;
    private static final int STATUS_FAILED = 3;
    private static final int STATUS_REVIEW = 4;

    private static final int REQUEST_CHOOSE_PHOTO = 21;

    @BindView(R.id.layout_verify_start)
    View mVerifyStartLayout;
    @BindView(R.id.layout_verify_review)
    View mVerifyReviewLayout;
    @BindView(R.id.layout_verify_success)
    View mVerifySuccessLayout;
    @BindView(R.id.layout_verify_failed)
    View mVerifyFailedLayout;
    @BindView(R.id.layout_verify_waiting)
    View mVerifyWaitingLayout;
    @BindView(R.id.tv_gender)
    TextView mTvGender;
    @BindView(R.id.user_photo)
    SimpleDraweeView mUserPhoto;
    @BindView(R.id.btn_submit)
    Button mBtnSubmit;
    @BindView(R.id.tv_verify_expire_date)
    TextView mTvVerifyExpireDate;

    private VerifyPresenter presenter;
    /**
     * The picked photo that has not been committed yet. showStart enables submit only while it is
     * set.
     */
    private Uri photoUri;
    /** 1 couple, 2 single man, 4 single woman: the user's type, single man while none is chosen. */
    private int type = 2;

    @Override
    protected BasePresenter createPresenter() {
        return presenter = new VerifyPresenter();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_user_verify, container, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_user_verify);
        // A session type of zero or less keeps the default of 2.
        if (UserSession.getInstance().getCurrentUser().type > 0) {
            type = UserSession.getInstance().getCurrentUser().type;
        }
        showType();
    }

    private void showType() {
        // Any type other than 1 or 2 shows the single woman label, so 4 and unknown values look
        // the same.
        mTvGender.setText(type == 1 ? "夫妻" : type == 2 ? "单身男" : "单身女");
    }

    private void showPanel(View panel) {
        // All five panels are listed so that exactly one stays visible: the one passed in, matched
        // by reference.
        View[] panels = {mVerifyStartLayout, mVerifyWaitingLayout, mVerifyReviewLayout,
                mVerifySuccessLayout, mVerifyFailedLayout};
        for (View view : panels) {
            view.setVisibility(view == panel ? View.VISIBLE : View.GONE);
        }
    }

    private void showDetail(VerifyDetail verify) {
        switch (verify.status) {
            case STATUS_WAITING:
                showPanel(mVerifyWaitingLayout);
                break;
            case STATUS_SUCCESS:
                // Only the success panel shows the expiry date.
                mTvVerifyExpireDate.setText(verify.expire_date);
                showPanel(mVerifySuccessLayout);
                break;
            case STATUS_FAILED:
                showPanel(mVerifyFailedLayout);
                break;
            case STATUS_REVIEW:
                showPanel(mVerifyReviewLayout);
                break;
            default:
                showStart();
                break;
        }
    }

    private void showStart() {
        showPanel(mVerifyStartLayout);
        // Going back to start keeps a photo that was already picked, so submit can be pressed
        // again without picking.
        mBtnSubmit.setEnabled(photoUri != null);
    }

    private void showError(HttpResponse response) {
        showResponseMessage(response, R.string.message_request_error);
    }

    @OnClick(R.id.tv_gender)
    void onGenderClick() {
        // The dialog's indexes 0, 1 and 2 map through this array to types 1, 2 and 4. Picking the
        // third item, for example, sets type 4.
        final int[] types = {1, 2, 4};
        new AlertDialog.Builder(this)
                .setItems(new String[]{"夫妻", "单身男", "单身女"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        type = types[which];
                        showType();
                    }
                })
                .show();
    }

    @OnClick(R.id.btn_select_photo)
    void onPhotoClick() {
        PhotoUpload.choose(this, 1, REQUEST_CHOOSE_PHOTO);
    }

    @OnClick(R.id.btn_submit)
    void onSubmitClick() {
        // Submit can be pressed with no photo when the button's starting state allows it, so the
        // photo is checked again here.
        if (photoUri == null) {
            showToastResource(R.string.verify_choose_photo);
            return;
        }
        presenter.requestUploadToken();
    }

    @OnClick(R.id.btn_failed_verify_again)
    void onFailedVerifyAgainClick() {
        showStart();
    }

    @OnClick({R.id.tv_success_verify_again_first, R.id.tv_success_verify_again_second})
    void onSuccessVerifyAgainClick() {
        showStart();
    }

    @OnClick(R.id.btn_waiting_verify_again)
    void onWaitingVerifyAgainClick() {
        showStart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri = PhotoUpload.chosen(REQUEST_CHOOSE_PHOTO, requestCode, resultCode, data);
        if (uri != null) {
            photoUri = uri;
            mUserPhoto.setImageURI(uri);
            mBtnSubmit.setEnabled(true);
        }
    }

    @Override
    public void onTokenReceived(TokenResponse tokenResponse) {
        // type is read when the upload finishes, so the committed type is the one chosen at that
        // moment.
        PhotoUpload.upload(this, photoUri, tokenResponse.getUploadToken(), 1068.f, R.string.verify_upload_failed,
                new PhotoUpload.OnUploaded() {
                    @Override
                    public void onUploaded(String key) {
                        presenter.commitVerify(key, type);
                    }
                });
    }

    @Override
    public void onDetailLoaded(VerifyDetail verify) {
        showDetail(verify);
    }

    /**
     * The upload token could not be had.
     */
    @Override
    public void onVerifyFailed(HttpResponse error) {
        showError(error);
    }

    /**
     * The photo was committed: the server now has it waiting for review.
     */
    @Override
    public void onSubmitted(HttpResponse response) {
        // With the photo cleared, a later start panel disables submit until a new photo is picked.
        // loadData then replaces the waiting panel with whatever status the server reports.
        photoUri = null;
        showToastResource(R.string.verify_submitted);
        showPanel(mVerifyWaitingLayout);
        presenter.loadData();
    }

    /**
     * The commit was refused.
     */
    @Override
    public void onCodeFailed(HttpResponse error) {
        // A refused commit keeps the photo, so submit can be tried again straight away.
        showError(error);
    }
}
