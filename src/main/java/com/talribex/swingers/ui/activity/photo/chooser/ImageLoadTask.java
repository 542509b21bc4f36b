/*
 * Runs a MediaStore image query on a background thread and hands the grouped result to a
 * LoadCallback on the main thread. doInBackground builds an all-images group and one group per
 * folder name and returns the list. On any exception it returns null after saving the message in
 * errMsg, and onPostExecute turns that null into the callback's success flag. When the cursor is
 * null or yields no kept images, the result is an empty list, not null.
 */
package com.talribex.swingers.ui.activity.photo.chooser;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.talribex.swingers.R;
import com.talribex.swingers.util.ResourceUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Scans the device's images, newest first, into groups by folder. The first group holds all
 * images; GIFs are left out unless enabled.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, ArrayList<ImageGroup>> {

    private Context context;
    private LoadCallback callback;
    private boolean enableGif;
    private String errMsg;

    public ImageLoadTask(Context context, LoadCallback callback, boolean enableGif) {
        // Only the application context is kept, so a running scan holds no Activity.
        this.context = context.getApplicationContext();
        this.callback = callback;
        this.enableGif = enableGif;
    }

    @Override
    protected ArrayList<ImageGroup> doInBackground(Void... voids) {
        String[] projection = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.MIME_TYPE
        };
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            ImageGroup all = new ImageGroup(ResourceUtils.getString(R.string.all_photos));
            LinkedHashMap<String, ImageGroup> groups = new LinkedHashMap<>();
            while (cursor != null && cursor.moveToNext()) {
                String mimeType = cursor.getString(2);
                if (!enableGif && "image/gif".equals(mimeType)) {
                    continue;
                }
                Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        cursor.getLong(0));
                // A null or empty folder name becomes the key "", so all such images share one
                // unnamed group.
                String bucket = cursor.getString(1);
                if (TextUtils.isEmpty(bucket)) {
                    bucket = "";
                }
                // The LinkedHashMap keeps folders in order of first appearance, which with the
                // newest-first sort is the order of each folder's newest image: rows from folders
                // A, B, A give groups A then B.
                ImageGroup group = groups.get(bucket);
                if (group == null) {
                    group = new ImageGroup(bucket);
                    groups.put(bucket, group);
                }
                // Each list gets its own ImageItem, so checking an image in one group does not
                // check it in the all-images group.
                all.getImages().add(new ImageItem(uri));
                group.getImages().add(new ImageItem(uri));
            }
            ArrayList<ImageGroup> result = new ArrayList<>();
            if (all.getImageCount() > 0) {
                result.add(all);
                result.addAll(groups.values());
            }
            return result;
        } catch (Exception e) {
            errMsg = e.getMessage();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    protected void onPostExecute(ArrayList<ImageGroup> groups) {
        if (callback != null) {
            callback.onResult(groups != null, errMsg, groups);
        }
    }
}
