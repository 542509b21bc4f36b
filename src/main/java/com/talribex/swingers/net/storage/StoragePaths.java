/*
 * Resolves the app's cache and files directories as path strings ending in a slash, preferring
 * external app-specific storage and falling back to internal storage. Missing external directories
 * are created before their path is returned. When internal storage also gives no directory, it
 * shows a network-unavailable toast and returns an empty string if there is no network, and
 * otherwise creates and uses a Swingers folder under the shared external storage root. Fixed names
 * such as apps.cer are appended to these paths.
 */
package com.talribex.swingers.net.storage;

import android.content.Context;
import android.os.Environment;

import com.talribex.swingers.R;
import com.talribex.swingers.util.FileUtils;
import com.talribex.swingers.util.NetworkUtils;
import com.talribex.swingers.util.ToastUtils;

import java.io.File;

public class StoragePaths {
    public static String getCachePath(Context context) {
        File dir = context.getExternalCacheDir();
        if(dir == null) {
            return getInternalCachePath(context);
        }

        if(!dir.exists()) {
            dir.mkdirs();
            return dir.getAbsolutePath() + "/";
        }

        return dir.getAbsolutePath() + "/";
    }

    private static String getInternalCachePath(Context context) {
        File dir = context.getCacheDir();
        if(dir == null) {
            if(!NetworkUtils.isNetworkAvailable(context)) {
                ToastUtils.show(context, R.string.network_unavailable);
                return "";
            }
            String path = Environment.getExternalStorageDirectory() + "/Swingers/cache";
            FileUtils.mkdirs(path);
            return path + "/";
        }
        return dir.getAbsolutePath() + "/";
    }

    /**
     * ApiClient reads and SwingersApplication writes the certificate at this path, for example
     * "<external files dir>/apps.cer".
     */
    public static String getCertPath(Context context) {
        return getFilesPath(context) + "apps.cer";
    }

    public static String getFilesPath(Context context) {
        File dir = context.getExternalFilesDir(null);
        if(dir == null) {
            return getInternalFilesPath(context);
        }

        if(!dir.exists()) {
            dir.mkdirs();
            return dir.getAbsolutePath() + "/";
        }

        return dir.getAbsolutePath() + "/";
    }

    private static String getInternalFilesPath(Context context) {
        File dir = context.getFilesDir();
        if(dir == null) {
            if(!NetworkUtils.isNetworkAvailable(context)) {
                ToastUtils.show(context, R.string.network_unavailable);
                return "";
            }
            String path = Environment.getExternalStorageDirectory() + "/Swingers/file";
            FileUtils.mkdirs(path);
            return path + "/";
        }
        return dir.getAbsolutePath() + "/";
    }

    /**
     * These methods only build sub-folder paths; they do not create camera_crop/ or image/.
     */
    public static String getCameraCropPath(Context context) {
        return getCachePath(context) + "camera_crop/";
    }

    public static String getImagePath(Context context) {
        return getCachePath(context) + "image/";
    }
}
