/*
 * Watches the media store's external images table on a private background thread. On each change
 * it reads the newest row at the changed uri. If that row's display name contains "screenshot" in
 * any case and it was added at most ten seconds ago, the uri goes to the listener on that
 * background thread. start creates the thread and observer, and stop removes both; stop can run
 * more than once.
 */
package com.talribex.swingers.util;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;

import java.util.Locale;

/**
 * Watches the media store while a private photo is open and reports a newly saved screenshot to
 * the listener, on a background thread.
 */
public class ScreenshotGuard {

    public interface Listener {
        void onTuidRequired(Uri uri);
    }

    // A screenshot counts only if it was added this many seconds ago or less.
    private static final long MAX_AGE_SECONDS = 10;

    private final Context context;
    private Listener listener;
    private HandlerThread thread;
    private ContentObserver observer;

    public ScreenshotGuard(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void start() {
        // A second start while running would create another thread and observer and lose the
        // first, so it returns early.
        if (observer != null) {
            return;
        }
        thread = new HandlerThread("ScreenshotGuard");
        thread.start();
        // The Handler on the thread's looper makes onChange, and so the query and the listener
        // call, run off the main thread.
        observer = new ContentObserver(new Handler(thread.getLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                checkLatest(uri);
            }
        };
        // Passing true also delivers changes to the uris of single image rows below this table.
        context.getContentResolver().registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
    }

    public void stop() {
        if (observer != null) {
            // The observer is unregistered before the thread quits, so no new change is posted to
            // a stopping looper; quitSafely still runs checks already queued.
            context.getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
        if (thread != null) {
            thread.quitSafely();
            thread = null;
        }
    }

    private void checkLatest(Uri changed) {
        // A change reported without a uri is checked against the whole table.
        Uri uri = changed != null ? changed : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED};
        Cursor cursor = null;
        try {
            // Sorting by DATE_ADDED descending puts the newest row first, and moveToFirst reads
            // only that row.
            cursor = context.getContentResolver().query(uri, projection, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String name = cursor.getString(0);
            long added = cursor.getLong(1);
            // DATE_ADDED is in seconds, so the clock is converted too. Example: added 1000, now
            // 1007 gives 7, which counts; at now 1011 it gives 11, which does not.
            long now = System.currentTimeMillis() / 1000;
            // Locale.US keeps the lower-casing independent of the device language.
            if (name != null && name.toLowerCase(Locale.US).contains("screenshot")
                    && now - added <= MAX_AGE_SECONDS && listener != null) {
                listener.onTuidRequired(uri);
            }
        } catch (RuntimeException e) {
            // No access to the media store: nothing to report.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
