/*
 * Keeps the chosen photos in imageUris, which also backs the grid adapter, so each change to that
 * list is followed by notifyDataSetChanged. A post tap checks the text and photos and, when there
 * are photos, asks the presenter for an upload token. The token arrives through either AccountView
 * token callback. uploadNext then uploads one photo per call, records each returned name in
 * uploadedNames and calls itself from the upload callback until every photo is done. After that,
 * publishTimeline gets the text and the names, and onLocationUploaded closes the screen with
 * RESULT_OK, while presenter failures are shown with a generic fallback message.
 */
package com.talribex.swingers.ui.activity.timeline;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talribex.swingers.R;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.TokenResponse;
import com.talribex.swingers.presenter.BasePresenter;
import com.talribex.swingers.presenter.TimelinePublicPresenter;
import com.talribex.swingers.ui.activity.photo.PhotoUpload;
import com.talribex.swingers.ui.adapter.InflatingListAdapter;
import com.talribex.swingers.ui.base.BaseActivity;
import com.talribex.swingers.view.callback.AccountView;

import java.util.ArrayList;
import java.util.List;

/**
 * Publishes a dynamic: text and up to nine photos, sent with my current position. Photos are
 * uploaded one after another with a dynamic upload token, then the text and the uploaded names
 * are sent together.
 */
public class TimelinePublicActivity extends BaseActivity implements AccountView {

    private static final int MAX_IMAGES = 9;
    /**
     * Matched in onActivityResult to pick out the chooser's answer.
     */
    private static final int REQUEST_CHOOSE_IMAGES = 24;

    private EditText mEdtContent;
    private GridView mGridView;

    private TimelinePublicPresenter presenter;
    private final List<Uri> imageUris = new ArrayList<>();
    /**
     * Upload progress: its size is both the count of uploaded photos and the index of the next one
     * to upload.
     */
    private final ArrayList<String> uploadedNames = new ArrayList<>();
    private ImageGridAdapter adapter;
    /**
     * Set from the token callbacks before the first upload and reused for every photo of that
     * post.
     */
    private String uploadToken;

    @Override
    protected BasePresenter createPresenter() {
        return presenter = new TimelinePublicPresenter();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_timeline_public, container, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_timeline_public);

        mEdtContent = findViewById(R.id.edt_timeline_content);
        mGridView = findViewById(R.id.gv_timeline_images);
        adapter = new ImageGridAdapter();
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the trailing add cell opens the chooser. With three photos the grid has
                // four cells and position 3 is that cell, while with nine photos there is no such
                // position.
                if (position == imageUris.size()) {
                    chooseImages();
                }
            }
        });
        mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Only photo cells offer removal, but the long press is consumed on every cell,
                // the add cell included.
                if (position < imageUris.size()) {
                    new AlertDialog.Builder(getActivity())
                            .setMessage(R.string.timeline_remove_image)
                            .setNegativeButton(R.string.cancel, null)
                            .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    imageUris.remove(position);
                                    adapter.notifyDataSetChanged();
                                }
                            })
                            .show();
                }
                return true;
            }
        });
        findViewById(R.id.btn_timeline_post).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPostClick();
            }
        });
    }

    /**
     * Adds images up to the limit of nine; the rest are dropped.
     */
    protected void addImageUris(List<Uri> uris) {
        for (Uri uri : uris) {
            // Adding stops once nine are held: with seven held and four offered, two are added.
            if (imageUris.size() >= MAX_IMAGES) {
                break;
            }
            imageUris.add(uri);
        }
        adapter.notifyDataSetChanged();
    }

    private void chooseImages() {
        // Asks only for the free slots: with three photos chosen, the limit passed is six.
        PhotoUpload.choose(this, MAX_IMAGES - imageUris.size(), REQUEST_CHOOSE_IMAGES);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CHOOSE_IMAGES || resultCode != RESULT_OK || data == null) {
            return;
        }
        // A list extra takes precedence; a single extra_uri is read only when the list is absent.
        ArrayList<Uri> list = data.getParcelableArrayListExtra("extra_uri_list");
        if (list != null) {
            addImageUris(list);
        } else {
            Uri uri = data.getParcelableExtra("extra_uri");
            if (uri != null) {
                List<Uri> single = new ArrayList<>();
                single.add(uri);
                addImageUris(single);
            }
        }
    }

    void onPostClick() {
        String content = mEdtContent.getText().toString().trim();
        if (TextUtils.isEmpty(content) && imageUris.isEmpty()) {
            showToastResource(R.string.timeline_content_empty);
            return;
        }
        // Clearing restarts the upload from the first photo, so a repeated tap uploads every photo
        // again.
        uploadedNames.clear();
        if (imageUris.isEmpty()) {
            // Text-only posts skip the token and upload steps.
            presenter.publishTimeline(content, uploadedNames);
        } else {
            presenter.fetchUploadToken();
        }
    }

    /**
     * Uploads the next image not yet uploaded; after the last one the dynamic is sent.
     */
    private void uploadNext() {
        // Once every photo has a name the post is sent; the text is read again here, so edits made
        // during uploading are included.
        if (uploadedNames.size() >= imageUris.size()) {
            presenter.publishTimeline(mEdtContent.getText().toString().trim(), uploadedNames);
            return;
        }
        // The photo whose index equals the names count goes next: with three photos, the calls
        // upload indexes 0, 1 and 2, and the fourth call publishes.
        PhotoUpload.upload(this, imageUris.get(uploadedNames.size()), uploadToken, 1068.f,
                R.string.timeline_upload_failed, new PhotoUpload.OnUploaded() {
                    @Override
                    public void onUploaded(String key) {
                        // The next upload starts only after this key is recorded, so the names
                        // stay in photo order.
                        uploadedNames.add(key);
                        uploadNext();
                    }
                });
    }

    private void showFailure(HttpResponse response) {
        showResponseMessage(response, R.string.message_request_error);
    }

    private void onUploadTokenLoaded(TokenResponse response) {
        uploadToken = response.getUploadToken();
        uploadNext();
    }

    /**
     * Publishing succeeded: the caller receives RESULT_OK and the screen closes.
     */
    @Override
    public void onLocationUploaded(HttpResponse response) {
        showToastResource(R.string.timeline_published);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * A loaded token and a refreshed token both start the uploads the same way.
     */
    @Override
    public void onAccountTokenLoaded(TokenResponse response) {
        onUploadTokenLoaded(response);
    }

    @Override
    public void onAccountTokenRefreshed(TokenResponse response) {
        onUploadTokenLoaded(response);
    }

    @Override
    public void onAccountUpdateFailed(HttpResponse response) {
        showFailure(response);
    }

    @Override
    public void onAccountError(HttpResponse response) {
        showFailure(response);
    }

    /**
     * The chosen images, then an "add" cell while fewer than nine are chosen.
     */
    private class ImageGridAdapter extends InflatingListAdapter<Uri> {
        /**
         * The adapter is handed imageUris itself, and getCount and getItem below read that list
         * directly.
         */
        ImageGridAdapter() {
            super(TimelinePublicActivity.this, imageUris, R.layout.item_image_choose);
        }

        @Override
        public int getCount() {
            // One extra cell for adding appears while below the limit, so 9 photos give 9 cells
            // and 8 photos also give 9.
            return imageUris.size() < MAX_IMAGES ? imageUris.size() + 1 : imageUris.size();
        }

        @Override
        public Uri getItem(int position) {
            // The add cell has no Uri, so bindView gets null for it.
            return position < imageUris.size() ? imageUris.get(position) : null;
        }

        @Override
        public void bindView(View view, Uri uri, int position) {
            view.findViewById(R.id.iv_check).setVisibility(View.GONE);
            SimpleDraweeView image = view.findViewById(R.id.sdv_img);
            // Both branches set the placeholder, scale type and image, since a recycled cell may
            // have shown the other kind before.
            if (position < imageUris.size()) {
                image.getHierarchy().setPlaceholderImage(null);
                image.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                image.setImageURI(uri);
            } else {
                image.setImageURI((Uri) null);
                image.getHierarchy().setPlaceholderImage(android.R.drawable.ic_input_add);
                image.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);
            }
        }
    }
}
