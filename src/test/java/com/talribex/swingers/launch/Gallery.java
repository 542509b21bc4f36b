/*
 * An in-memory image store for Robolectric tests, registered under the media authority, that keeps
 * the image rows it is given and answers queries, file opens and type lookups for them. addPicture
 * draws a labelled bitmap, writes it as a JPEG under the app's external files directory, and
 * inserts its row through the ContentResolver, which reaches insert here once install has run. The
 * rows list is the only state; it is shared by insert, query and openFile, each synchronized on
 * the provider. install must be called before addPicture, addScreenshot or seed so that their
 * inserts and later reads reach this provider.
 */
package com.talribex.swingers.launch;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's picture gallery, which Robolectric lacks: a "media" provider that keeps the rows
 * inserted into MediaStore.Images (their _data file, bucket, mime type, date) and answers queries
 * and file opens for them, as the system's media provider would.
 */
public class Gallery extends ContentProvider {
    /**
     * The order of these names is the layout of every row array: index 0 is the id, 1 the file
     * path, 2 the bucket, 3 the mime type, 4 the date added and 5 the display name; query maps
     * projection names onto these indices.
     */
    private static final String[] COLUMNS = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.DISPLAY_NAME};
    /**
     * Rows are kept in insertion order and nothing removes them, so a row's id is always its
     * position plus one.
     */
    private final List<Object[]> rows = new ArrayList<>();

    /** Registers the gallery under the media authority. */
    public static void install() {
        // Robolectric creates an instance and registers it, so resolver calls on MediaStore URIs
        // in the test are routed here.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
    }

    /** Saves a picture of the given colour and label as a JPEG in bucket and adds it to the gallery. */
    public static Uri addPicture(Context context, String bucket, int color, String label) throws IOException {
        return addPicture(context, bucket, color, label, "IMG_");
    }

    /** A screenshot the user just took, as the system saves it (Screenshots/Screenshot_*.jpg). */
    public static Uri addScreenshot(Context context) throws IOException {
        return addPicture(context, "Screenshots", Color.DKGRAY, "S", "Screenshot_");
    }

    private static Uri addPicture(Context context, String bucket, int color, String label, String prefix)
            throws IOException {
        // The label is drawn centred at x = 240, half the 480-pixel width, with its baseline at y
        // = 380.
        Bitmap bmp = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(color);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(160);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(label, 240, 380, paint);
        // A bucket such as "Camera" becomes the folder DCIM/Camera inside the app's external files
        // directory.
        File dir = new File(context.getExternalFilesDir(null), "DCIM/" + bucket);
        dir.mkdirs();
        // createTempFile picks a unique name from the prefix, so repeated pictures in one bucket
        // never overwrite each other.
        File file = File.createTempFile(prefix, ".jpg", dir);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // No date is put here; insert stamps the date added itself.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucket);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        // The returned URI is the collection URI with the new row's id appended.
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** A few pictures in two folders, as on a phone. */
    public static void seed(Context context) throws IOException {
        // Three pictures go to Camera and one to Screenshots; because query lists newest first,
        // picture "4" comes back first.
        addPicture(context, "Camera", Color.rgb(0xE9, 0x1E, 0x63), "1");
        addPicture(context, "Camera", Color.rgb(0x3F, 0x51, 0xB5), "2");
        addPicture(context, "Camera", Color.rgb(0x00, 0x96, 0x88), "3");
        addPicture(context, "Screenshots", Color.rgb(0xFF, 0x98, 0x00), "4");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                                     String sortOrder) {
        // A null projection means every column, in COLUMNS order.
        String[] cols = projection == null ? COLUMNS : projection;
        MatrixCursor cursor = new MatrixCursor(cols);
        // Thumbnail and other media paths get an empty cursor with the requested columns rather
        // than an error.
        if (!uri.getPath().startsWith("/external/images/media")) {
            return cursor; // no thumbnails or other tables: their users fall back to the picture
        }
        // A single-item URI such as /external/images/media/5 has four path segments, so its id 5
        // is used as a filter; the bare collection has three and gives -1, meaning every row.
        long only = uri.getPathSegments().size() > 3 ? ContentUris.parseId(uri) : -1;
        // newest first whatever the order asked (every caller asks for date_added DESC)
        for (int i = rows.size() - 1; i >= 0; i--) {
            // Walking from the end lists rows newest first, because later rows always carry a
            // larger id and date added.
            Object[] row = rows.get(i);
            if (only >= 0 && (long) row[0] != only) continue;
            Object[] out = new Object[cols.length];
            for (int c = 0; c < cols.length; c++) {
                // A requested column this store does not keep gets null in every row.
                int k = java.util.Arrays.asList(COLUMNS).indexOf(cols[c]);
                out[c] = k < 0 ? null : row[k];
            }
            cursor.addRow(out);
        }
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        // The first insert gets id 1, the second id 2, and so on, matching list position plus one.
        long id = rows.size() + 1;
        // Adding the id to the current second keeps dates strictly increasing even within one
        // second: two inserts at second 1000 get 1001 and 1002.
        rows.add(new Object[]{id, values.getAsString(MediaStore.Images.Media.DATA),
                values.getAsString(MediaStore.Images.Media.BUCKET_DISPLAY_NAME),
                values.getAsString(MediaStore.Images.Media.MIME_TYPE), System.currentTimeMillis() / 1000 + id,
                values.getAsString(MediaStore.Images.Media.DISPLAY_NAME)});
        Uri added = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
        // Observers of the image URIs are told of the new row so they can reload.
        getContext().getContentResolver().notifyChange(added, null);
        return added;
    }

    @Override
    public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The id is the last path segment; if no row carries it, a FileNotFoundException naming
        // the URI is thrown.
        long id = ContentUris.parseId(uri);
        for (Object[] row : rows) {
            if ((long) row[0] == id) {
                // The row's stored file path is opened with the caller's mode string, for example
                // "r" for read-only.
                return ParcelFileDescriptor.open(new File((String) row[1]), ParcelFileDescriptor.parseMode(mode));
            }
        }
        throw new FileNotFoundException(uri.toString());
    }

    @Override
    public synchronized String getType(Uri uri) {
        // Every URI is reported as a JPEG, matching what addPicture writes.
        return "image/jpeg";
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Rows are never deleted or changed; both operations report zero rows affected.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
