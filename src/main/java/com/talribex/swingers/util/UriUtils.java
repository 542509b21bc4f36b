/*
 * Builds file uris from paths and checks whether a uri is readable and how big it is. A file
 * scheme is checked on the file system, and any other scheme through the content resolver.
 * Failures come back as false or 0 and are not thrown.
 */
package com.talribex.swingers.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.File;
import java.io.InputStream;

/**
 * Checks on local file and content uris.
 */
public class UriUtils {

    public static Uri fromPath(String path) {
        // A null or empty path yields null, not a uri.
        return TextUtils.isEmpty(path) ? null : Uri.fromFile(new File(path));
    }

    /** The uri names readable content. */
    public static boolean isValid(Context context, Uri uri) {
        if (uri == null) {
            return false;
        }
        if ("file".equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            return file.isFile() && file.canRead();
        }
        try {
            // Opening and at once closing a stream is the test: any exception, such as a missing
            // entry or a denied permission, means invalid.
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return false;
            }
            in.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Size in bytes, 0 when unknown. */
    public static int getSize(Context context, Uri uri) {
        if (uri == null) {
            return 0;
        }
        if ("file".equals(uri.getScheme())) {
            // A missing file has length 0. The int cast keeps only the low 32 bits, so a file of 2
            // GiB or more comes back wrapped.
            return (int) new File(uri.getPath()).length();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.SIZE}, null, null, null);
            // An empty cursor or an unknown (null) SIZE falls through to the final return 0.
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return (int) cursor.getLong(0);
            }
        } catch (RuntimeException e) {
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }
}
