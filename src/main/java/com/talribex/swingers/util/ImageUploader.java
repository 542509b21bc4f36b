/*
 * upload moves the whole job onto RxJava's io scheduler. compress decodes the picture twice, once
 * for its bounds and once subsampled, scales it and encodes JPEG bytes. post then sends them with
 * a client derived from the API client and reads the key from the JSON reply. A null from either
 * step, or any Exception along the way, ends in onFailure, and only a non-null key reaches
 * onSuccess.
 */
package com.talribex.swingers.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talribex.swingers.SwingersApplication;
import com.talribex.swingers.net.api.ApiClient;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads a picture to the url the upload token names: the image is scaled to fit maxWidth x
 * maxHeight, compressed to JPEG and POSTed as the raw body; the answer {"code":200,"data":{"key":..}}
 * gives the key the app then sends as the picture. Callbacks run on a background thread.
 */
public class ImageUploader {

    public interface UploadCallback {
        void onSuccess(String key);

        void onFailure();
    }

    /**
     * Sent as the content type of the request body.
     */
    private static final MediaType JPEG = MediaType.parse("image/jpeg");

    public static void upload(final Uri uri, final String uploadUrl, final float maxWidth, final float maxHeight,
                              final int quality, final UploadCallback callback) {
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                String key = null;
                try {
                    byte[] data = compress(uri, maxWidth, maxHeight, quality);
                    if (data != null) {
                        key = post(uploadUrl, data);
                    }
                } catch (Exception e) {
                    // Decode, network and parse errors all become a null key, so the caller learns
                    // only that it failed.
                    key = null;
                }
                if (key == null) {
                    callback.onFailure();
                } else {
                    callback.onSuccess(key);
                }
            }
        });
    }

    private static byte[] compress(Uri uri, float maxWidth, float maxHeight, int quality) throws Exception {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decode(uri, bounds);
        // A file that cannot be read or is not an image leaves the bounds non-positive, and the
        // upload fails.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        // Power-of-two subsampling first, exact scaling after.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles the sample size while the next halving still covers both limits. For example,
        // 4000x3000 with limits 1000x1000 stops at 2, since 4000/4=1000 holds but 3000/4=750
        // fails, giving a 2000x1500 decode.
        while (bounds.outWidth / (options.inSampleSize * 2) >= maxWidth
                && bounds.outHeight / (options.inSampleSize * 2) >= maxHeight) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = decode(uri, options);
        if (bitmap == null) {
            return null;
        }
        // Never upscales; continuing the example, min(1000/2000, 1000/1500)=0.5 gives 1000x750.
        float scale = Math.min(1f, Math.min(maxWidth / bitmap.getWidth(), maxHeight / bitmap.getHeight()));
        if (scale < 1f) {
            // Math.max(1, ..) keeps a very thin image at least one pixel wide and high.
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            // createScaledBitmap can return the same bitmap, so the source is recycled only when a
            // new one comes back.
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        bitmap.recycle();
        return out.toByteArray();
    }

    private static Bitmap decode(Uri uri, BitmapFactory.Options options) throws Exception {
        // A uri with no scheme is treated as a plain file path.
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
            return BitmapFactory.decodeFile(uri.getPath(), options);
        }
        // Each call opens its own stream, so the bounds pass and the real decode each read from
        // the start.
        InputStream in = SwingersApplication.getInstance().getContentResolver()
                .openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    /** Returns the stored key, or null when the server refused the upload. */
    private static String post(String url, byte[] data) throws Exception {
        // The API client's TLS settings, without its JSON headers.
        OkHttpClient.Builder builder = ApiClient.getClient().newBuilder();
        // Clears only the application interceptors; network interceptors and connection settings
        // stay.
        builder.interceptors().clear();
        OkHttpClient client = builder.writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(JPEG, data))
                .build();
        Response response = client.newCall(request).execute();
        try {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            // A non-object body, a non-numeric code or a non-string key throws here, and upload
            // turns that into onFailure.
            JsonObject root = JsonParser.parseString(response.body().string()).getAsJsonObject();
            JsonElement code = root.get("code");
            JsonElement body = root.get("data");
            if (code == null || code.getAsInt() != 200 || body == null || !body.isJsonObject()) {
                return null;
            }
            JsonElement key = body.getAsJsonObject().get("key");
            // A missing or JSON-null key counts as a refused upload.
            return key == null || key.isJsonNull() ? null : key.getAsString();
        } finally {
            response.close();
        }
    }
}
