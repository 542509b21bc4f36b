/*
 * Decodes, samples, saves and converts Android bitmaps. decodeFile and saveUriAsImage both pass
 * their streams through decodeStream, which never returns null: on any failure it hands back a 1×1
 * placeholder, so saveUriAsImage writes that placeholder when decoding fails. computeSampleOptions
 * reads only the image bounds and returns options whose inSampleSize a caller can use for a later
 * full decode. drawableToBitmap renders any Drawable into a bitmap, and reuses a BitmapDrawable's
 * own bitmap when it has one.
 */
package com.talribex.swingers.util;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

    /**
     * Decodes the stream with memory-saving options. Any exception, or an out-of-memory error on
     * the retry, leaves bmp null, which is replaced below.
     */
    private static Bitmap decodeStream(InputStream is) {
        Bitmap bmp = null;

        if (is != null) {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPurgeable = true;
            options.inInputShareable = true;
            // ARGB_4444 stores two bytes per pixel, half of ARGB_8888, so it trades colour depth
            // for memory.
            options.inPreferredConfig = Bitmap.Config.ARGB_4444;
            options.inDither = true;
            try {
                bmp = BitmapFactory.decodeStream(is, null, options);
            } catch (OutOfMemoryError e1) {
                // Requests a garbage collection, then retries once after the first out-of-memory
                // failure.
                System.gc();
                try {
                    bmp = BitmapFactory.decodeStream(is, null, options);
                } catch(OutOfMemoryError e) {
                    // falls back to a placeholder bitmap below
                }
            } catch (Exception ex) {
                // falls back to a placeholder bitmap below
            }
        }

        // The 1×1 ALPHA_8 bitmap makes the result non-null even for a null or unreadable stream,
        // so callers cannot spot a failed decode with a null check.
        if (bmp == null) {
            bmp = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
        }

        return bmp;
    }

    /**
     * Returns null when file is null, when it does not exist, or when opening it throws
     * IOException. Otherwise the result comes from decodeStream and is non-null.
     */
    public static Bitmap decodeFile(File file) {
        Bitmap bmp = null;

        if (file != null && file.exists()) {
            try (InputStream is = FileUtils.openInputStream(file)) {
                bmp = decodeStream(is);
            } catch (IOException e) {
                // the bitmap is already decoded when only the close fails
            }
        }

        return bmp;
    }

    /**
     * Runs a bounds-only pass (inJustDecodeBounds) to choose a sample size that brings the
     * dominant side near its limit. It then switches bounds mode off so the returned options can
     * drive a real decode. If the stream cannot be opened or read before that switch, the
     * exception is printed and the options come back still in bounds-only mode with no sample size
     * set.
     */
    public static BitmapFactory.Options computeSampleOptions(Uri uri, ContentResolver cr, float maxHt, float maxWi) {
        int w, h;
        int orientation;
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        try (InputStream is = cr.openInputStream(uri)) {
            BitmapFactory.decodeStream(is, null, options);

            options.inJustDecodeBounds = false;

            w = options.outWidth;
            h = options.outHeight;

            // Only the dominant side is tested: a wide image compares its width with maxWi, a tall
            // one its height with maxHt, and a square image always gets 1. Example: 1200×1600 with
            // maxHt 800 gives (int) 2.0 = 2. A 1500-wide image with maxWi 1000 gives (int) 1.5 =
            // 1, because the cast truncates.
            orientation = w > h && w > maxWi ? (int) (w / maxWi)
                    : w < h && h > maxHt ? (int) (h / maxHt)
                    : 1;
            // Sample sizes at or below zero fall back to 1.
            options.inSampleSize = orientation > 0 ? orientation : 1;

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return options;
    }

    /**
     * Writes bitmap to savePath in the given format and quality. Returns false for a null bitmap,
     * an empty path, a path that cannot be opened, or a failed close, and true otherwise.
     */
    public static boolean saveBitmap(Bitmap bitmap, String savePath, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null || TextUtils.isEmpty(savePath)) return false;

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(savePath);
            bitmap.compress(format, quality, fos);
        } catch(FileNotFoundException e) {
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch(IOException e) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Decodes the content at uri at full size, with no sampling, and saves it. Open and close
     * exceptions are printed, and the save result is discarded.
     */
    public static void saveUriAsImage(Uri uri, ContentResolver cr, String savePath, Bitmap.CompressFormat format, int quality) {
        try (InputStream is = cr.openInputStream(uri)) {
            Bitmap bmp = decodeStream(is);
            saveBitmap(bmp, savePath, format, quality);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the drawable at its intrinsic size into an ARGB_8888 bitmap. Drawables without a
     * positive intrinsic width and height get a 1×1 bitmap. For a BitmapDrawable the drawable's
     * own bitmap is returned as is, not a new one.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) drawable;
            if (bd.getBitmap() != null) {
                return bd.getBitmap();
            }
        }

        Bitmap bitmap;

        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        // setBounds changes the bounds of the caller's Drawable instance too, since that same
        // object is drawn here.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }
}
