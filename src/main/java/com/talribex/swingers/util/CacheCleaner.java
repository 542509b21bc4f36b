/*
 * Clears and measures the app's internal cache directory and, only when external storage is
 * mounted, its external cache directory too, using FileUtils for the deletion and sizing.
 */
package com.talribex.swingers.util;

import android.content.Context;
import android.os.Environment;

public class CacheCleaner {

    /**
     * 清除所有缓存
     */
    public static void clearAllCache(Context context) {
        clearInternalCache(context);
        clearExternalCache(context);
    }

    /**
     * 清除 data/data/packageName/cache 目录
     */
    public static void clearInternalCache(Context context) {
        FileUtils.deleteDir(context.getCacheDir());
    }

    /**
     * 清除外部缓存 /Android/data/packageName/cache
     */
    public static void clearExternalCache(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            FileUtils.deleteDir(context.getExternalCacheDir());
        }
    }

    /**
     * 获取缓存大小（MB）
     */
    public static long getCacheSize(Context context) {

        long cacheSize = FileUtils.getDirSize(context.getCacheDir());

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheSize += FileUtils.getDirSize(context.getExternalCacheDir());
        }
        return cacheSize / 1024 / 1024;
    }
}
