/*
 * Wraps Fresco's process-wide image pipeline for the app's pictures, so Fresco must be initialized
 * before any method here runs. Stored picture strings go through getImageUrl before the
 * string-based loadImage and loadBitmap hand a uri to a drawee view or the pipeline. Drawee loads
 * report through a Builder listener and bitmap loads through LoadCallback. Cache queries rebuild
 * the pipeline's own cache key to find files on disk. The mime helpers use the content resolver
 * for content uris and the extension otherwise.
 */
package com.talribex.swingers.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.talribex.swingers.SwingersApplication;
import com.talribex.swingers.net.api.ApiClient;

import java.io.File;
import java.util.Locale;

/**
 * Image loading through Fresco: drawee views, bitmaps for notifications, the disk cache, and small
 * checks on image uris and paths.
 */
public class ImageLoader {

    /** Results of a drawee load. */
    public interface Listener {
        void onLoadSucceeded(String id, ImageInfo imageInfo, Animatable animatable);

        void onLoadFailed(String id, Throwable throwable);
    }

    /** Result of loadBitmap. */
    public interface LoadCallback {
        void onLoadSuccess(Bitmap bitmap);

        void onLoadFailed();
    }

    /** A drawee controller listener that forwards the final result to a Listener. */
    public static class Builder extends BaseControllerListener<ImageInfo> {
        /**
         * Optional; with no listener set, results are silently dropped.
         */
        private Listener listener;

        public Builder setListener(Listener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Only the final image and failures are forwarded; intermediate images and releases are
         * not.
         */
        @Override
        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
            if (listener != null) {
                listener.onLoadSucceeded(id, imageInfo, animatable);
            }
        }

        @Override
        public void onFailure(String id, Throwable throwable) {
            if (listener != null) {
                listener.onLoadFailed(id, throwable);
            }
        }
    }

    /** Turns a stored picture (full url, server-relative path or local path) into a loadable url. */
    public static String getImageUrl(String picture) {
        // Null or empty maps to "", which loadImage treats as no image.
        if (TextUtils.isEmpty(picture)) {
            return "";
        }
        // Any scheme passes through untouched, so http, https, file and content uris come back as
        // given.
        if (picture.contains("://")) {
            return picture;
        }
        if (picture.startsWith("/")) {
            return Uri.fromFile(new File(picture)).toString();
        }
        // Anything else is taken as server-relative and appended directly to the API base url,
        // with no separator added.
        return ApiClient.getBaseUrl() + picture;
    }

    public static boolean isValidUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public static void loadImage(SimpleDraweeView view, String picture) {
        if (TextUtils.isEmpty(picture)) {
            view.setImageURI((Uri) null);
            return;
        }
        view.setImageURI(Uri.parse(getImageUrl(picture)));
    }

    public static void loadImage(SimpleDraweeView view, Uri uri) {
        view.setImageURI(uri);
    }

    /** Decodes the image at about width x height, for thumbnails. */
    public static void loadImage(SimpleDraweeView view, Uri uri, int width, int height) {
        if (uri == null) {
            view.setImageURI((Uri) null);
            return;
        }
        // ResizeOptions makes Fresco downsample while decoding, so a large photo is not held in
        // memory at full size.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(width, height))
                .build();
        // Passing the old controller lets Fresco reuse it instead of building a fresh one on each
        // bind.
        view.setController(Fresco.newDraweeControllerBuilder()
                .setOldController(view.getController())
                .setImageRequest(request)
                .build());
    }

    /** Fetches a decoded bitmap; the callback gets its own copy, on a pipeline thread. */
    public static void loadBitmap(Context context, String url, final LoadCallback callback) {
        ImageRequest request = ImageRequest.fromUri(getImageUrl(url));
        DataSource<CloseableReference<CloseableImage>> dataSource =
                Fresco.getImagePipeline().fetchDecodedImage(request, context);
        // CallerThreadExecutor runs the subscriber on whichever pipeline thread delivers the
        // result, so the callback must not touch views directly.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                if (bitmap == null) {
                    callback.onLoadFailed();
                } else {
                    // The pipeline may release the bitmap once onNewResultImpl returns, so the
                    // caller gets a copy.
                    callback.onLoadSuccess(bitmap.copy(bitmap.getConfig(), false));
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                callback.onLoadFailed();
            }
        }, CallerThreadExecutor.getInstance());
    }

    public static boolean isCached(Uri uri) {
        if (uri == null) {
            return false;
        }
        // The memory check is cheap; isInDiskCacheSync then blocks on disk reads, so this belongs
        // off the main thread.
        return Fresco.getImagePipeline().isInBitmapMemoryCache(uri)
                || Fresco.getImagePipeline().isInDiskCacheSync(uri);
    }

    /** The disk-cache file of the image, or null when it is not cached. */
    public static File getFile(Uri uri) {
        if (uri == null) {
            return null;
        }
        // Builds the same encoded-image key the pipeline uses, with no caller context, and looks
        // only in the main disk cache; an absent entry fails the instanceof check and gives null.
        CacheKey key = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(uri), null);
        BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(key);
        if (resource instanceof FileBinaryResource) {
            return ((FileBinaryResource) resource).getFile();
        }
        return null;
    }

    /** The disk-cache path of the image, or "" when it is not cached. */
    public static String getCachedFilePath(String url) {
        // The url is parsed as given, not run through getImageUrl, so a relative picture must
        // already be a full url to be found.
        File file = TextUtils.isEmpty(url) ? null : getFile(Uri.parse(url));
        return file == null ? "" : file.getPath();
    }

    public static void clearCache() {
        Fresco.getImagePipeline().clearCaches();
    }

    public static void deleteFile(String path) {
        FileUtils.delete(path);
    }

    /** Deletes a local (file://) image; other uris are left alone. */
    public static void deleteFile(Uri uri) {
        if (uri != null && "file".equals(uri.getScheme())) {
            FileUtils.delete(uri.getPath());
        }
    }

    /** Lets the media store index a newly written picture. */
    public static void scanFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            // The application context outlives the scan, null mime types let the scanner infer
            // them, and no completion callback is used.
            MediaScannerConnection.scanFile(SwingersApplication.getInstance(), new String[]{path}, null, null);
        }
    }

    public static boolean isGifPath(String path) {
        // Locale.US keeps lower-casing stable in every locale, so A.GIF matches.
        return path != null && path.toLowerCase(Locale.US).endsWith(".gif");
    }

    private static String getMimeType(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // Content uris ask the resolver, which may return null for an unknown type.
        if ("content".equals(uri.getScheme())) {
            return context.getContentResolver().getType(uri);
        }
        String path = uri.getPath();
        if (path == null) {
            return null;
        }
        // Other uris are judged by extension alone, for example /x/Photo.JPEG gives image/jpeg and
        // /x/clip.mp4 gives null.
        String lower = path.toLowerCase(Locale.US);
        if (lower.endsWith(".gif")) {
            return "image/gif";
        }
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (lower.endsWith(".png")) {
            return "image/png";
        }
        if (lower.endsWith(".webp")) {
            return "image/webp";
        }
        return null;
    }

    public static boolean isGif(Context context, Uri uri) {
        return "image/gif".equals(getMimeType(context, uri));
    }

    public static boolean isImageUri(Context context, Uri uri) {
        String type = getMimeType(context, uri);
        // A null type, as for any unlisted extension, counts as not an image.
        return type != null && type.startsWith("image/");
    }
}
