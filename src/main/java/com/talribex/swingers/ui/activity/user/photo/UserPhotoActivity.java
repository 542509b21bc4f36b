package com.talribex.swingers.ui.activity.user.photo;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.BaseUser;
import com.talribex.swingers.model.entity.ImageBrowseParam;
import com.talribex.swingers.model.entity.Photo;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.UrlResponse;
import com.talribex.swingers.model.response.UserPhotoDetailResponse;
import com.talribex.swingers.presenter.BasePresenter;
import com.talribex.swingers.presenter.UserPhotoPresenter;
import com.talribex.swingers.ui.base.LoadingActivity;
import com.talribex.swingers.util.IntentUtils;
import com.talribex.swingers.util.MenuUtils;
import com.talribex.swingers.view.callback.MediaView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The face album of another user (extra "user"), as far as that user lets me see it. A photo opens
 * full screen for my viewing time, with a watermark, and a screenshot of it is reported to its owner.
 * A locked album can be asked for, a user without photos reminded to upload. The menu answers this
 * user's request to see my album: pass or refuse. Opened from the profile and from the chat tips.
 */
public class UserPhotoActivity extends LoadingActivity implements MediaView {

    /** The kind of picture, sent with the photo request and the screenshot report: an album photo. */
    private static final int SOURCE_ALBUM = 1;

    private GridView mGridView;
    private TextView mTvTip;
    private Button mBtnAction;

    private BaseUser user;
    private UserPhotoPresenter presenter;
    private final List<Photo> photos = new ArrayList<>();
    private PhotoGridAdapter adapter;

    @Override
    protected BasePresenter createPresenter() {
        user = IntentUtils.getUser(getIntent());
        return presenter = new UserPhotoPresenter(user != null ? user : new BaseUser());
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_user_photo, container, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (user == null || TextUtils.isEmpty(user.uid)) {
            finish();
            return;
        }
        setTitle(getString(R.string.user_photo_title, user.nickname == null ? "" : user.nickname));
        mGridView = getRootView().findViewById(R.id.gv_photos);
        mTvTip = getRootView().findViewById(R.id.tv_photo_tip);
        mBtnAction = getRootView().findViewById(R.id.btn_photo_action);
        adapter = new PhotoGridAdapter(this, photos);
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                presenter.loadPhotoUrl(photos.get(position).pid, String.valueOf(SOURCE_ALBUM));
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // in the overflow, leaving the title its room
        MenuUtils.addMenu(this, menu, getString(R.string.user_photo_pass), new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                presenter.approveAccessRequest();
                return true;
            }
        });
        MenuUtils.addMenu(this, menu, getString(R.string.user_photo_refuse), new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                presenter.refuseAccessRequest();
                return true;
            }
        });
        menu.getItem(0).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        menu.getItem(1).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        return true;
    }

    /**
     * An empty album is either locked or has no photos: the profile's photo count tells which, and
     * the button asks to see it or reminds the user to upload.
     */
    @Override
    public void onPhotoDetailLoaded(UserPhotoDetailResponse value) {
        photos.clear();
        if (value.getPhotos() != null) {
            photos.addAll(Arrays.asList(value.getPhotos()));
        }
        adapter.notifyDataSetChanged();
        boolean empty = photos.isEmpty();
        final boolean hasPhotos = user instanceof User && ((User) user).photo_count > 0;
        mTvTip.setVisibility(empty ? View.VISIBLE : View.GONE);
        mBtnAction.setVisibility(empty ? View.VISIBLE : View.GONE);
        if (empty) {
            mTvTip.setText(hasPhotos ? R.string.user_photo_locked : R.string.user_photo_none);
            mBtnAction.setText(hasPhotos ? R.string.user_photo_apply : R.string.user_photo_notice);
            mBtnAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (hasPhotos) {
                        presenter.requestAccess();
                    } else {
                        presenter.noticeUploadPhoto();
                    }
                }
            });
        }
    }

    /** The photo's address: it opens timed, for my viewing time, as the owner's private photo. */
    @Override
    public void onUrlLoaded(UrlResponse response) {
        ImageBrowseParam param = new ImageBrowseParam();
        param.uri = Uri.parse(response.getUrl());
        param.hasTimer = true;
        param.tuid = user.uid;
        param.imageSourceType = SOURCE_ALBUM;
        IntentUtils.startImageBrowse(this, param);
    }

    /** The photo's address was refused. */
    @Override
    public void onUrlRefused(UrlResponse response) {
        showResponseMessage(response, R.string.user_photo_url_failed);
    }

    /** The request to see the album was sent. */
    @Override
    public void onApplySeeSent(HttpResponse error) {
        showToastResource(R.string.user_photo_applied);
    }

    /** The user was reminded to upload. */
    @Override
    public void onUploadNoticed(HttpResponse error) {
        showToastResource(R.string.user_photo_noticed);
    }

    /** The user's request to see my album was passed. */
    @Override
    public void onApplyPassed(HttpResponse error) {
        showToastResource(R.string.user_photo_passed);
    }

    /** The user's request to see my album was refused. */
    @Override
    public void onApplyRefused(HttpResponse error) {
        showToastResource(R.string.user_photo_refused);
    }

    /** Asking to see, or passing, failed. */
    @Override
    public void onApplyFailed(HttpResponse error) {
        showResponseMessage(error, R.string.message_request_error);
    }

    /** The reminder failed. */
    @Override
    public void onUploadNoticeFailed(HttpResponse error) {
        showResponseMessage(error, R.string.message_request_error);
    }

    /** Refusing failed. */
    @Override
    public void onRefuseFailed(HttpResponse error) {
        showResponseMessage(error, R.string.message_request_error);
    }
}
