package com.talribex.swingers.util.photo;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Pair;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.talribex.swingers.model.entity.ImageChooseParam;
import com.talribex.swingers.net.storage.StoragePaths;
import com.talribex.swingers.provider.pref.AppPrefs;
import com.talribex.swingers.ui.activity.photo.chooser.ImageChooserActivity;

import java.io.File;

/**
 * Getting pictures: the gallery chooser (result code 37 by convention of the callers), the camera
 * into a fixed capture file, cropping, and the newest gallery picture for the "send latest photo"
 * hint. The capture file is shared through the app's FileProvider.
 */
public class PhotoPicker {

    public static final int REQUEST_CHOOSE_IMAGES = 37;
    private static final String CAMERA_FILE = "camera.jpg";

    /** The capture of the last takePhoto: its path and the uri other apps may read it by. */
    public static class PhotoResult {
        public String path;
        public Uri uri;

        public static PhotoResult parse(Context context) {
            PhotoResult result = new PhotoResult();
            result.path = getCameraOutputPath(context);
            result.uri = getContentUri(context, result.path);
            return result;
        }
    }

    private static String authority(Context context) {
        return context.getPackageName() + ".fileprovider";
    }

    /** The fixed file the camera writes to (and a crop writes over). */
    public static String getCameraOutputPath(Context context) {
        return StoragePaths.getCameraCropPath(context) + CAMERA_FILE;
    }

    public static Uri getContentUri(Context context, String path) {
        return FileProvider.getUriForFile(context, authority(context), new File(path));
    }

    private static Activity activityOf(Object host) {
        return host instanceof Fragment ? ((Fragment) host).getActivity() : (Activity) host;
    }

    private static void start(Object host, Intent intent, int requestCode) {
        if (host instanceof Fragment) {
            ((Fragment) host).startActivityForResult(intent, requestCode);
        } else {
            ((Activity) host).startActivityForResult(intent, requestCode);
        }
    }

    /** Opens the gallery chooser; host is an Activity or a Fragment. */
    public static void chooseImages(Object host, ImageChooseParam param) {
        chooseImages(host, param, REQUEST_CHOOSE_IMAGES);
    }

    /** Opens the gallery chooser, its answer coming back with requestCode. */
    public static void chooseImages(Object host, ImageChooseParam param, int requestCode) {
        Intent intent = new Intent(activityOf(host), ImageChooserActivity.class);
        intent.putExtra("params", param);
        start(host, intent, requestCode);
    }

    /** Starts the camera writing into path; host is an Activity or a Fragment. */
    public static void takePhoto(Object host, String path, int requestCode) {
        Activity activity = activityOf(host);
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        file.delete();
        Uri output = getContentUri(activity, path);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            start(host, intent, requestCode);
        }
    }

    /** Crops source to a width x height picture written to output. */
    public static void cropPhoto(Activity activity, boolean scale, Uri output, Uri source, int width, int height,
                                 int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", width);
        intent.putExtra("aspectY", height);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("scale", scale);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /** Removes the media-store record of a picture file. */
    public static void deletePhoto(Context context, String path) {
        try {
            context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Media.DATA + "=?", new String[]{path});
        } catch (RuntimeException e) {
            // No record or no access: nothing to remove.
        }
    }

    /** The newest gallery picture as (id, uri), or null if there is none or it was offered before. */
    public static Pair<Long, Uri> getLatestImage(Activity activity) {
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID}, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            long id = cursor.getLong(0);
            if (id == AppPrefs.getInstance().getLatestPicId()) {
                return null;
            }
            return new Pair<>(id, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id));
        } catch (RuntimeException e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** Remembers the picture offered, so it is not offered again. */
    public static void saveShownImageId(Long id) {
        if (id != null) {
            AppPrefs.getInstance().setLatestPicId(id);
        }
    }
}
