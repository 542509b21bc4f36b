/*
 * Shows my own album in a grid and keeps it in step with the server through the presenter's
 * callbacks. Each change goes to the server first and then reloads the list through loadData,
 * which arrives in onPhotosLoaded or onPhotosEmpty. Uploading is a chain of calls: the chosen Uri
 * is kept in uploadUri, then a token is requested, then the file is uploaded with that token, then
 * the returned key is sent with requestPhotoUpdate. Deleting goes through the same reload. A limit
 * of zero or below means no limit is enforced.
 */
package com.talribex.swingers.ui.activity.user.photo;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.ImageBrowseParam;
import com.talribex.swingers.model.entity.Photo;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.TokenResponse;
import com.talribex.swingers.presenter.BasePresenter;
import com.talribex.swingers.presenter.MyPhotoPresenter;
import com.talribex.swingers.ui.activity.photo.PhotoUpload;
import com.talribex.swingers.ui.base.LoadingActivity;
import com.talribex.swingers.util.IntentUtils;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.view.callback.PhotoView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * My photo album: the photos with the allowed maximum, upload of a new photo with an album upload
 * token, delete by long press, and full-screen view by tap. Also opened from a "my_album" push.
 */
public class PhotoManageActivity extends LoadingActivity implements PhotoView {

    /**
     * Request code shared by PhotoUpload.choose and PhotoUpload.chosen, so the returned result can
     * be matched to this request.
     */
    private static final int REQUEST_CHOOSE_PHOTO = 23;

    private TextView mTvCount;
    private GridView mGridView;

    private MyPhotoPresenter presenter;
    /**
     * The list handed to the grid's adapter; it is refilled in place, never replaced, and each
     * change is followed by notifyDataSetChanged.
     */
    private final List<Photo> photos = new ArrayList<>();
    private PhotoGridAdapter adapter;
    /**
     * Largest album size from the last load; 0 until a load arrives, and treated as "no limit".
     */
    private int maxCount;
    /**
     * Holds the chosen image between onActivityResult and the token callback, because the token
     * arrives asynchronously without the Uri; cleared once the server has recorded the upload.
     */
    private Uri uploadUri;

    @Override
    protected BasePresenter createPresenter() {
        // Kept in a field as well as returned, so the listeners and callbacks can call the
        // presenter directly.
        return presenter = new MyPhotoPresenter();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_photo_manage, container, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_photo_manage);

        mTvCount = getRootView().findViewById(R.id.tv_photo_count);
        mGridView = getRootView().findViewById(R.id.gv_photos);
        adapter = new PhotoGridAdapter(this, photos);
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Browsing uses every photo's full url, not the thumbnail the grid shows, and
                // opens at the tapped index, so the viewer can swipe through the whole album.
                ArrayList<ImageBrowseParam> params = new ArrayList<>();
                for (Photo photo : photos) {
                    ImageBrowseParam param = new ImageBrowseParam();
                    param.uri = Uri.parse(photo.url);
                    params.add(param);
                }
                IntentUtils.startImageBrowse(getActivity(), params, position);
            }
        });
        mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                new AlertDialog.Builder(getActivity())
                        .setMessage(R.string.photo_delete_confirm)
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the pid is sent; the grid changes only after onPhotoDeleted
                                // reloads the list.
                                presenter.deletePhoto(photos.get(position).pid);
                            }
                        })
                        .show();
                // Returning true consumes the long press, so the item click does not also open the
                // viewer.
                return true;
            }
        });
        getRootView().findViewById(R.id.btn_upload_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUploadClick();
            }
        });
    }

    private void onUploadClick() {
        // The check only runs once a limit is known. For example, with a limit of 9 and 9 photos
        // the picker is not opened, while with maxCount 0 it always opens.
        if (maxCount > 0 && photos.size() >= maxCount) {
            showToastResource(R.string.photo_max_reached);
            return;
        }
        PhotoUpload.choose(this, 1, REQUEST_CHOOSE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // chosen returns null for other request codes, for a cancelled pick or when no image came
        // back; in those cases nothing is requested.
        Uri uri = PhotoUpload.chosen(REQUEST_CHOOSE_PHOTO, requestCode, resultCode, data);
        if (uri != null) {
            uploadUri = uri;
            presenter.requestUploadToken();
        }
    }

    private void showCount() {
        // With 3 photos and a limit of 9 this reads as the label plus "3/9". With no limit it
        // reads as the label plus "3".
        mTvCount.setText(ResourceUtils.getString(R.string.photo_count) + photos.size()
                + (maxCount > 0 ? "/" + maxCount : ""));
    }

    private void showFailure(HttpResponse response) {
        showResponseMessage(response, R.string.message_request_error);
    }

    @Override
    public void onPhotosLoaded(Photo[] value, int maxPhotoCount) {
        // The old contents are cleared before adding, so a reload does not duplicate photos. A
        // null array leaves an empty grid.
        maxCount = maxPhotoCount;
        photos.clear();
        if (value != null) {
            photos.addAll(Arrays.asList(value));
        }
        adapter.notifyDataSetChanged();
        showCount();
    }

    @Override
    public void onPhotosEmpty() {
        photos.clear();
        adapter.notifyDataSetChanged();
        showCount();
        // Clears the grid and count as well as calling onRetry, so no photos from an earlier load
        // stay on screen.
        onRetry();
    }

    @Override
    public void onUploadTokenLoaded(TokenResponse value) {
        PhotoUpload.upload(this, uploadUri, value.getUploadToken(), 1068.f, R.string.photo_upload_failed,
                new PhotoUpload.OnUploaded() {
                    @Override
                    public void onUploaded(String key) {
                        // The key returned by the upload is what the server records as the new
                        // photo; onPhotoUpdated then reloads the list.
                        presenter.requestPhotoUpdate(key);
                    }
                });
    }

    @Override
    public void onUploadTokenFailed(TokenResponse response) {
        showFailure(response);
    }

    @Override
    public void onPhotoUpdated(HttpResponse response) {
        // The Uri is cleared only on success; after a failure it is kept until the next pick
        // replaces it.
        uploadUri = null;
        presenter.loadData();
    }

    @Override
    public void onPhotoDeleted(HttpResponse response) {
        presenter.loadData();
    }

    @Override
    public void onPhotoSetFailed(HttpResponse error) {
        showFailure(error);
    }

    @Override
    public void onPhotoDeleteFailed(HttpResponse error) {
        showFailure(error);
    }

    @Override
    public void onPhotoUploadFailed(HttpResponse error) {
        showFailure(error);
    }

    @Override
    public void onPhotoLoadFailed(HttpResponse response) {
        showFailure(response);
    }

    @Override
    public void onAvatarTokenLoaded(TokenResponse value) {
        // An avatar token starts the same upload of uploadUri as an album token.
        onUploadTokenLoaded(value);
    }

    @Override
    public void setDotVisible(boolean visible) {
    }

    @Override
    public void setBadgeVisible(boolean visible) {
    }
}
