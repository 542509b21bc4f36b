package com.talribex.swingers.ui.activity.photo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.StringRes;

import com.talribex.swingers.model.entity.ImageChooseParam;
import com.talribex.swingers.ui.base.BaseActivity;
import com.talribex.swingers.util.ImageUploader;
import com.talribex.swingers.util.photo.PhotoPicker;

/**
 * What the screens that pick a photo and upload it share: opening the image chooser, reading the
 * one picture it returns, and uploading a picture with an upload token, answering on the UI thread.
 */
public final class PhotoUpload {

    /** Gets the key of an uploaded picture, on the UI thread, unless the screen is finishing. */
    public interface OnUploaded {
        void onUploaded(String key);
    }

    private PhotoUpload() {
    }

    /** Opens the image chooser for up to maxChoose pictures. */
    public static void choose(Activity activity, int maxChoose, int requestCode) {
        ImageChooseParam param = new ImageChooseParam();
        param.maxChoose = maxChoose;
        PhotoPicker.chooseImages(activity, param, requestCode);
    }

    /** The one picture the chooser opened with chooseRequest returned, or null. */
    public static Uri chosen(int chooseRequest, int requestCode, int resultCode, Intent data) {
        if (requestCode != chooseRequest || resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }
        return data.getParcelableExtra("extra_uri");
    }

    /**
     * Uploads uri scaled to fit maxSize x maxSize at quality 80. A failure closes the screen's
     * dialog and shows failedMessage.
     */
    public static void upload(final BaseActivity activity, Uri uri, String uploadToken, float maxSize,
                              @StringRes final int failedMessage, final OnUploaded onUploaded) {
        ImageUploader.upload(uri, uploadToken, maxSize, maxSize, 80,
                new ImageUploader.UploadCallback() {
                    @Override
                    public void onSuccess(final String key) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!activity.isFinishing()) {
                                    onUploaded.onUploaded(key);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.dismissDialog();
                                activity.showToastResource(failedMessage);
                            }
                        });
                    }
                });
    }
}
