/*
 * Fills a profile form once the presenter delivers the user through onUserBound, and writes the
 * form back into that same User object on save. Save needs a loaded user and a non-empty nickname.
 * Without a newly picked avatar, save calls updateUserInfo with a null key. With one, it asks for
 * a token, and onTokenRefreshed starts the upload whose key then goes to updateUserInfo. A
 * successful save clears the pending avatar, broadcasts the user-info-updated action and finishes
 * with RESULT_OK. Failures show the response message; the two partner rows only open the partner
 * screens.
 */
package com.talribex.swingers.ui.activity.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talribex.swingers.R;
import com.talribex.swingers.SwingersApplication;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.TokenResponse;
import com.talribex.swingers.presenter.BasePresenter;
import com.talribex.swingers.presenter.UserInfoEditPresenter;
import com.talribex.swingers.ui.activity.photo.PhotoUpload;
import com.talribex.swingers.ui.base.LoadingActivity;
import com.talribex.swingers.util.BroadcastUtils;
import com.talribex.swingers.view.callback.AuthView;

/**
 * Edits my own profile: avatar, nickname, type, orientation, birth date, body, work, education,
 * smoking, residence, hometown and contacts. A new avatar is uploaded first with an avatar upload
 * token, then everything is saved in one request. Leads to the partner screens too.
 */
public class UserInfoEditActivity extends LoadingActivity implements AuthView {

    /**
     * Passed to PhotoUpload.choose and checked again in onActivityResult through
     * PhotoUpload.chosen.
     */
    private static final int REQUEST_CHOOSE_AVATAR = 22;

    private SimpleDraweeView mSdvAvatar;
    private EditText mEdtNickname;
    private RadioGroup mRgType;
    private EditText mEdtSexualOri;
    private EditText mEdtBorn;
    private EditText mEdtTall;
    private EditText mEdtWeight;
    private EditText mEdtWork;
    private EditText mEdtEdu;
    private CheckBox mCbSmoke;
    private EditText mEdtProvince;
    private EditText mEdtCity;
    private EditText mEdtArea;
    private EditText mEdtHomeProvince;
    private EditText mEdtHomeCity;
    private EditText mEdtHomeArea;
    private EditText mEdtQq;
    private EditText mEdtWechat;

    private UserInfoEditPresenter presenter;
    /**
     * Set only by showUser. It stays null until the presenter delivers a user, and save does
     * nothing until then.
     */
    private User user;
    /**
     * A photo that has been picked but not yet saved. When it is set, save takes the
     * token-and-upload path.
     */
    private Uri avatarUri;

    @Override
    protected BasePresenter createPresenter() {
        return presenter = new UserInfoEditPresenter();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_user_info_edit, container, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.menu_edit_profile);

        View root = getRootView();
        mSdvAvatar = root.findViewById(R.id.sdv_avatar);
        mEdtNickname = root.findViewById(R.id.edt_nickname);
        mRgType = root.findViewById(R.id.rg_type);
        mEdtSexualOri = root.findViewById(R.id.edt_sexual_ori);
        mEdtBorn = root.findViewById(R.id.edt_born);
        mEdtTall = root.findViewById(R.id.edt_tall);
        mEdtWeight = root.findViewById(R.id.edt_weight);
        mEdtWork = root.findViewById(R.id.edt_work);
        mEdtEdu = root.findViewById(R.id.edt_edu);
        mCbSmoke = root.findViewById(R.id.cb_smoke);
        mEdtProvince = root.findViewById(R.id.edt_province);
        mEdtCity = root.findViewById(R.id.edt_city);
        mEdtArea = root.findViewById(R.id.edt_area);
        mEdtHomeProvince = root.findViewById(R.id.edt_home_province);
        mEdtHomeCity = root.findViewById(R.id.edt_home_city);
        mEdtHomeArea = root.findViewById(R.id.edt_home_area);
        mEdtQq = root.findViewById(R.id.edt_qq);
        mEdtWechat = root.findViewById(R.id.edt_wechat);

        mSdvAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoUpload.choose(getActivity(), 1, REQUEST_CHOOSE_AVATAR);
            }
        });
        root.findViewById(R.id.item_partner_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchActivity(BindPartnerAccountActivity.class);
            }
        });
        root.findViewById(R.id.item_partner_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchActivity(BindPartnerInfoActivity.class);
            }
        });
        root.findViewById(R.id.btn_save_profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveClick();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Uri from PhotoUpload.chosen leaves both the shown avatar and any pending upload
        // as they were.
        Uri uri = PhotoUpload.chosen(REQUEST_CHOOSE_AVATAR, requestCode, resultCode, data);
        if (uri != null) {
            avatarUri = uri;
            mSdvAvatar.setImageURI(uri);
        }
    }

    private static String text(EditText editText) {
        return editText.getText().toString().trim();
    }

    /**
     * Empty text, non-numeric text and numbers beyond int range save as 0, which showUser later
     * shows as empty.
     */
    private static int number(EditText editText) {
        try {
            return Integer.parseInt(text(editText));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void setText(EditText editText, String value) {
        // Null, and any value that contains "null" anywhere, shows as empty. Such a value is then
        // saved back as empty unless it is retyped.
        editText.setText(value == null || value.contains("null") ? "" : value);
    }

    private void showUser(User user) {
        this.user = user;
        // A picked but unsaved avatar is not replaced by the server's avatar when the user is
        // shown again.
        if (!TextUtils.isEmpty(user.avatar) && avatarUri == null) {
            mSdvAvatar.setImageURI(user.avatar);
        }
        setText(mEdtNickname, user.nickname);
        // Type 1 checks couple, type 4 checks female and any other value checks male. readForm
        // maps back the same way, so an unknown type saves as 2.
        mRgType.check(user.type == 1 ? R.id.rb_type_couple : user.type == 4 ? R.id.rb_type_female : R.id.rb_type_male);
        setText(mEdtSexualOri, user.sexual_ori);
        setText(mEdtBorn, user.m_born);
        setText(mEdtTall, user.m_tall > 0 ? String.valueOf(user.m_tall) : "");
        setText(mEdtWeight, user.m_weight > 0 ? String.valueOf(user.m_weight) : "");
        setText(mEdtWork, user.m_work);
        setText(mEdtEdu, user.m_edu);
        mCbSmoke.setChecked(user.m_smoke);
        setText(mEdtProvince, user.province);
        setText(mEdtCity, user.city);
        setText(mEdtArea, user.area);
        setText(mEdtHomeProvince, user.home_province);
        setText(mEdtHomeCity, user.home_city);
        setText(mEdtHomeArea, user.home_area);
        setText(mEdtQq, user.qq);
        setText(mEdtWechat, user.wechat);
    }

    private void readForm() {
        user.nickname = text(mEdtNickname);
        int checked = mRgType.getCheckedRadioButtonId();
        user.type = checked == R.id.rb_type_couple ? 1 : checked == R.id.rb_type_female ? 4 : 2;
        user.sexual_ori = text(mEdtSexualOri);
        user.m_born = text(mEdtBorn);
        user.m_tall = number(mEdtTall);
        user.m_weight = number(mEdtWeight);
        user.m_work = text(mEdtWork);
        user.m_edu = text(mEdtEdu);
        user.m_smoke = mCbSmoke.isChecked();
        user.province = text(mEdtProvince);
        user.city = text(mEdtCity);
        user.area = text(mEdtArea);
        user.home_province = text(mEdtHomeProvince);
        user.home_city = text(mEdtHomeCity);
        user.home_area = text(mEdtHomeArea);
        user.qq = text(mEdtQq);
        user.wechat = text(mEdtWechat);
    }

    private void onSaveClick() {
        // There is nothing to save until onUserBound has delivered a user.
        if (user == null) {
            return;
        }
        // The form is written into the user before the nickname check, so a save refused for an
        // empty nickname still leaves the edits in the object.
        readForm();
        if (TextUtils.isEmpty(user.nickname)) {
            showToastResource(R.string.dialog_nickname_empty);
            return;
        }
        // With a pending avatar the save goes on in onTokenRefreshed; without one, the profile is
        // saved with no avatar key.
        if (avatarUri != null) {
            presenter.fetchUploadToken();
        } else {
            presenter.updateUserInfo(null, user);
        }
    }

    private void uploadAvatar(TokenResponse response) {
        // The save goes on only when PhotoUpload reports a key. It uses the user as readForm left
        // it when save was pressed.
        PhotoUpload.upload(this, avatarUri, response.getUploadToken(), 640.f, R.string.avatar_upload_failed,
                new PhotoUpload.OnUploaded() {
                    @Override
                    public void onUploaded(String key) {
                        presenter.updateUserInfo(key, user);
                    }
                });
    }

    private void onSaved() {
        // Cleared before finishing so no picked image is left pending.
        avatarUri = null;
        BroadcastUtils.send(SwingersApplication.getInstance(),
                "com.talribex.swingers.action.user_info_updated");
        setResult(RESULT_OK);
        finish();
    }

    private void onRequestFailed(HttpResponse response) {
        showResponseMessage(response, R.string.message_request_error);
    }

    @Override
    public void onUserBound(User user) {
        showUser(user);
    }

    @Override
    public void onTokenRefreshed(TokenResponse response) {
        uploadAvatar(response);
    }

    /**
     * The profile was saved.
     */
    @Override
    public void onBindFailed(HttpResponse httpResponse) {
        // Runs onSaved: clear the pending avatar, broadcast, set RESULT_OK and finish.
        onSaved();
    }

    /**
     * The avatar upload token could not be had.
     */
    @Override
    public void onUnbindFailed(HttpResponse response) {
        onRequestFailed(response);
    }

    /**
     * The save was refused.
     */
    @Override
    public void onSetPasswordFailed(HttpResponse response) {
        onRequestFailed(response);
    }
}
