/*
 * Shows one image full screen from the ImageBrowseParam passed in the intent under "params".
 * onCreate checks the parameters, detects GIFs by reading only the image header, and then calls
 * loadImage, either directly or from the timer-hint dialog's buttons. loadImage picks one of three
 * paths: a GIF in an inflated stub view, the full image in a zoomable view, or a cached thumbnail
 * that then loads the full image. When the full image loads, the progress bar is hidden, and for
 * timed images a watermark and a countdown appear that close the screen at zero. A ScreenshotGuard
 * runs between onResume and onPause and reports screenshots through a presenter created on first
 * use.
 */
package com.talribex.swingers.ui.activity.photo;

import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.WorkerThread;

import butterknife.BindView;

import com.talribex.swingers.R;
import com.talribex.swingers.presenter.ScreenshotReportPresenter;
import com.talribex.swingers.presenter.BasePresenter;
import com.talribex.swingers.view.callback.ScreenshotView;
import com.talribex.swingers.model.entity.BaseUser;
import com.talribex.swingers.model.entity.ImageBrowseParam;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.provider.pref.MultiUserPrefs;
import com.talribex.swingers.ui.base.BaseActivity;
import com.talribex.swingers.ui.widget.zoomable.ZoomableDraweeView;
import com.talribex.swingers.ui.widget.zoomable.ZoomableTapListener;
import com.talribex.swingers.util.DialogUtils;
import com.talribex.swingers.util.ImageLoader;
import com.talribex.swingers.util.IntentUtils;
import com.talribex.swingers.util.NetworkUtils;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.ScreenUtils;
import com.talribex.swingers.util.ScreenshotGuard;
import com.talribex.swingers.util.TextViewUtils;
import com.talribex.swingers.util.ToastUtils;
import com.talribex.swingers.util.UserSession;
import com.talribex.swingers.util.VersionUtils;
import com.talribex.swingers.util.ViewUtils;
import com.talribex.swingers.util.WindowUtil;
import com.talribex.swingers.util.analytics.Analytics;
import com.talribex.swingers.util.timer.CountDown;
import com.talribex.swingers.util.timer.CountDownListener;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ZoomableImageActivity extends BaseActivity implements ScreenshotGuard.Listener,
    ScreenshotView, CountDownListener, ImageLoader.Listener {

  /**
   * Filled in by ZoomableImageActivity_ViewBinding. The two zoomable views are stacked so the
   * thumbnail can cover the full image until the full image arrives.
   */
  @BindView(R.id.zoomable_drawee_view) ZoomableDraweeView mZoomableDraweeView;
  @BindView(R.id.zoomable_thumb_drawee_view) ZoomableDraweeView mZoomableThumbnailView;
  @BindView(R.id.title_layout) View mTitleLayout;
  @BindView(R.id.gif_stub) ViewStub mGifStub;
  @BindView(R.id.water_mark_stub) ViewStub mWaterMarkStub;

  @BindView(android.R.id.progress)
  ProgressBar mProgressBar;

  /**
   * Read from the intent in initRestoreState; onCreate finishes the activity when this or its uri
   * is null.
   */
  private ImageBrowseParam mParam;
  private boolean mIsGif;
  /**
   * Set only when a header decode reports image/gif. They stay 0 when the GIF is not yet
   * downloaded, and showGifImage treats 0 as an unknown size.
   */
  private int mGifWidth;
  private int mGifHeight;
  /**
   * Fetched lazily from mDraweeController by pauseAnimation and startAnimation, and cached once
   * non-null.
   */
  private Animatable mAnimatable;
  /**
   * The controller most recently built by a show method. On the thumbnail path it is first the
   * thumbnail controller, then the full-image one.
   */
  private DraweeController mDraweeController;

  /**
   * Inflated from mWaterMarkStub on the first showWaterMark call; null until then.
   */
  View mWaterMarkView;
  TextView mWaterMarkText;
  TextView mTimeText;
  /**
   * Inflated from mGifStub on the first showGifImage call; the full and thumbnail paths hide it
   * only when it exists.
   */
  SimpleDraweeView mGifView;

  private ViewGroup mRootView;

  private ScreenshotReportPresenter mScreenshotReporter;

  private CountDown mCountDownTimer;
  private long mTimeoutSeconds;
  private ScreenshotGuard mScreenshotGuard;
  /**
   * Last seconds text written, so a tick touches the view only when the whole-second value
   * changes.
   */
  private String mLastSecondsText;
  private HideThumbnailTask mHideTask;

  /**
   * Set by the thumbnail's listener. When the full image succeeds, it decides whether the
   * thumbnail view must be hidden later.
   */
  private boolean thumbnailLoaded;
  private boolean mFullImageLoaded;

  /** Determine if hint should be shown. To be able to disable it if dont show again is checked. */
  private static boolean sShowTimerHint = true;

  /**
   * Posted with a delay after the full image loads; onDestroy removes it if it is still pending.
   */
  private class HideThumbnailTask implements Runnable {
    @Override public void run() {
      if (mZoomableThumbnailView != null) {
        ViewUtils.setVisible(mZoomableThumbnailView, false);
      }
    }
  }

  /**
   * Runs the base setup first, then makes the status bar transparent.
   */
  @Override protected void setupStatusBar(Bundle savedInstanceState) {
    super.setupStatusBar(savedInstanceState);

    ScreenUtils.setTransparentStatusBar(this);
  }

  @Override protected void initRestoreState(Bundle savedInstanceState) {
    super.initRestoreState(savedInstanceState);
    mParam = getIntent().getParcelableExtra("params");

    // Applied only from API 26 (O) upward.
    if (VersionUtils.isAtLeast(Build.VERSION_CODES.O)) {
      IntentUtils.fixOrientation(this);
    }
  }

  /**
   * This screen has no presenter; screenshot reporting uses its own ScreenshotReportPresenter.
   */
  @Override protected BasePresenter createPresenter() {
    return null;
  }

  /**
   * No content view is built here; the layout comes from inflateRootView.
   */
  @Override protected View createContentView(LayoutInflater inflater, ViewGroup parent,
      Bundle savedInstanceState) {
    return null;
  }

  /**
   * A toast appears only for an IOException whose message is non-null and lacks "code=403" while
   * no network is available. For example, an offline IOException "timeout" shows it, but a message
   * containing "code=403" does not. The progress bar is hidden in every case.
   */
  @Override public void onLoadFailed(String uri, Throwable throwable) {
    String message = null;
    if (throwable instanceof IOException) {
      message = throwable.getMessage();
    }
    if (message != null && !message.contains("code=403") && !NetworkUtils.isNetworkAvailable(
        getApplicationContext())) {
      showToastResource(R.string.image_load_no_network);
    }
    hideProgress();
  }

  @Override protected ViewGroup inflateRootView(LayoutInflater inflater,
      Bundle savedInstanceState) {
    // Inflated without a parent and kept so showGifImage can change the root background.
    mRootView = (ViewGroup) inflater.inflate(R.layout.activity_zoomable_image, null);
    return mRootView;
  }

  /**
   * Integer division truncates: 9500 ms and 9200 ms both give "9", so only the first updates the
   * view, and 8900 ms gives "8".
   */
  @Override public void onCountDownTick(long millisUntilFinished) {
    String secondsText = String.format("%s", millisUntilFinished / 1000);
    if (!secondsText.equals(mLastSecondsText)) {
      mLastSecondsText = secondsText;
      TextViewUtils.setText(mTimeText, secondsText);
    }
  }

  /**
   * Does nothing without a tuid. The reporter is created and attached on first use only.
   */
  @Override @WorkerThread public void onTuidRequired(Uri uri) {
    if (mParam.tuid != null) {
      if (mScreenshotReporter == null) {
        mScreenshotReporter = new ScreenshotReportPresenter();
        mScreenshotReporter.attach(this);
      }

      // Each call sends one report with the tuid and the image source type.
      mScreenshotReporter.reportScreenshot(mParam.tuid, mParam.imageSourceType);
    }
  }

  /**
   * Listener for both the full image and the GIF, since showGifImage also registers this activity.
   * A timed GIF therefore gets the watermark and countdown too.
   */
  @Override public void onLoadSucceeded(String id, ImageInfo imageInfo, Animatable animatable) {
    mFullImageLoaded = true;
    hideProgress();

    if (mParam.hasTimer) {
      showWaterMark();
      startCountDown();
    }

    // Keeps the thumbnail visible for 800 ms over the new image before hiding it. The task is kept
    // so onDestroy can cancel it.
    if (thumbnailLoaded) {
      mHideTask = new HideThumbnailTask();
      mZoomableThumbnailView.postDelayed(mHideTask, 800);
    }
  }

  @Override public void onTimeUp() {
    // Shows 0 before closing, because the last tick may have shown 1.
    TextViewUtils.setText(mTimeText, "0");
    finish();
  }

  @Override public void onScreenshotReported(HttpResponse data) {
    ToastUtils.show(this, getString(R.string.screenshot_reported));
  }

  /**
   * Report failures give no feedback.
   */
  @Override public void onScreenshotReportFailed(HttpResponse data) {

  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // 参数检查
    if (mParam == null || mParam.uri == null) {
      finish();
      return;
    }
    setTitle("");

    // Any URI whose string starts with "http" is treated as remote. The GIF guess comes from the
    // path extension and is confirmed from the local file only if it already exists.
    if (mParam.uri.toString().startsWith("http")) {
      // 网络图片
      mIsGif = ImageLoader.isGifPath(mParam.uri.getPath());

      if (mIsGif) {
        // 判断 GIF 文件是否已下载，如果没有下载就不要显示固定宽高了
        File file = ImageLoader.getFile(mParam.uri);
        if (file != null && file.exists()) {
          BitmapFactory.Options options = new BitmapFactory.Options();
          // Bounds-only decoding fills outMimeType, outWidth and outHeight without allocating
          // pixels.
          options.inJustDecodeBounds = true;
          BitmapFactory.decodeFile(file.getPath(), options);
          if ("image/gif".equals(options.outMimeType)) {
            mGifWidth = options.outWidth;
            mGifHeight = options.outHeight;
          } else {
            // The path looked like a GIF, but the downloaded file is not one, so it is shown as a
            // still image.
            mIsGif = false;
          }
        }
      }
    } else {
      // Other URIs are opened through the ContentResolver; this is the only branch where mIsGif
      // can start false and become true.
      try {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream is = getContentResolver().openInputStream(mParam.uri);
        BitmapFactory.decodeStream(is, null, options);
        if ("image/gif".equals(options.outMimeType)) {
          mGifWidth = options.outWidth;
          mGifHeight = options.outHeight;
          mIsGif = true;
        }
        is.close();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }

    mScreenshotGuard = new ScreenshotGuard(this);
    mScreenshotGuard.setListener(this);

    // The current user's pt value, used as seconds by startCountDown and showWaterMark.
    mTimeoutSeconds = UserSession.getInstance().getCurrentUser().pt;

    if (sShowTimerHint) {
      sShowTimerHint = MultiUserPrefs.getInstance().isImageScreenshot();
    }

    // loadImage is deferred until one of the dialog's buttons is pressed. Both buttons load the
    // image, and only the first one clears the stored preference.
    if (mParam.hasTimer && sShowTimerHint) {
      String hint = ResourceUtils.getString(R.string.timer_image_hint);
      String dontShowAgainText = ResourceUtils.getString(R.string.timer_image_dont_show_again);
      String leaveText = ResourceUtils.getString(R.string.timer_image_leave);
      DialogUtils.showConfirmDialog(this, ResourceUtils.getString(R.string.timer_image_title),
          hint, dontShowAgainText, leaveText, new View.OnClickListener() {
            @Override public void onClick(View v) {
              loadImage();
              MultiUserPrefs.getInstance().setImageScreenshot(false);
            }
          }, new View.OnClickListener() {
            @Override public void onClick(View v) {
              loadImage();
            }
          }, false);
    } else {
      loadImage();
    }

    Analytics.onEvent(this, "see_big_photo");
  }

  @Override protected void onDestroy() {
    super.onDestroy();

    // Cancelling here stops onTimeUp from calling finish on a destroyed activity.
    cancelCountDown();

    if (mScreenshotReporter != null) {
      // The reporter gets reload() and is dropped, so a later onTuidRequired would create a new
      // one.
      mScreenshotReporter.reload();
      mScreenshotReporter = null;
    }

    // Temporary images marked isRemoveWhenFinish are deleted from the loader when the screen
    // closes.
    if (mParam != null && mParam.isRemoveWhenFinish && mParam.uri != null) {
      ImageLoader.deleteFile(mParam.uri);
    }

    if (mHideTask != null) {
      mZoomableThumbnailView.removeCallbacks(mHideTask);
    }
  }

  private void startCountDown() {
    // Any running timer is detached before it is cancelled, so it cannot tick into this activity
    // again.
    if (mCountDownTimer != null) {
      mCountDownTimer.setListener(null);
      mCountDownTimer.cancel();
      mCountDownTimer = null;
    }

    // Converts seconds to milliseconds; for example, pt = 10 gives 10000.
    mCountDownTimer = new CountDown(mTimeoutSeconds * 1000);
    mCountDownTimer.setListener(this);
    mCountDownTimer.start();
  }

  private void cancelCountDown() {
    if (mCountDownTimer != null) {
      mCountDownTimer.setListener(null);
      mCountDownTimer.cancel();
    }

    // Cleared even when no timer existed, so startCountDown always builds a fresh one.
    mCountDownTimer = null;
  }

  @Override protected void onPause() {
    super.onPause();
    // A GIF stops animating while the screen is not in the foreground.
    if (mIsGif) {
      pauseAnimation();
    }

    // Screenshots are watched only while the activity is resumed.
    stopScreenshotGuard();
  }

  @Override protected boolean shouldColorNavBar() {
    return false;
  }

  @Override protected void onResume() {
    super.onResume();

    // The GIF path clears translucent and fullscreen flags to show a visible title layout. Other
    // images go fullscreen with the navigation bar hidden.
    if (mIsGif) {
      if (VersionUtils.isAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setStatusBarColor(0xFF232323);
      } else if (VersionUtils.isAtLeast(Build.VERSION_CODES.KITKAT)) {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      }
      // Resumes a GIF paused in onPause; it does nothing until the controller provides an
      // Animatable.
      startAnimation();
    } else {
      if (VersionUtils.isAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
        getWindow()
            .getDecorView()
            .setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        getWindow().setNavigationBarColor(0x10000000);
        WindowUtil.hideNavigationBar(getWindow());
      } else if (VersionUtils.isAtLeast(Build.VERSION_CODES.KITKAT)) {
        getWindow().getDecorView()
            .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN);
      }
    }

    startScreenshotGuard();
  }

  private void startScreenshotGuard() {
    if (mScreenshotGuard != null) {
      mScreenshotGuard.start();
    }
  }

  private void stopScreenshotGuard() {
    if (mScreenshotGuard != null) {
      mScreenshotGuard.stop();
    }
  }

  private void pauseAnimation() {
    // mAnimatable is fetched again on each call while it is still null.
    if (mAnimatable == null && mDraweeController != null) {
      mAnimatable = mDraweeController.getAnimatable();
    }

    if (mAnimatable != null && mAnimatable.isRunning()) {
      mAnimatable.stop();
    }
  }

  private void startAnimation() {
    if (mAnimatable == null && mDraweeController != null) {
      mAnimatable = mDraweeController.getAnimatable();
    }

    if (mAnimatable != null && !mAnimatable.isRunning()) {
      mAnimatable.start();
    }
  }

  private void loadImage() {
    // Order of choice: a GIF uses its own view; a cached full image is shown directly; a cached
    // thumbnail is shown first; otherwise the full image loads with no placeholder image.
    if (mIsGif) {
      showGifImage(mParam.uri, mGifWidth, mGifHeight);
    } else if (ImageLoader.isCached(mParam.uri)) {
      showFullImage(mParam.uri);
    } else if (mParam.thumbnailUri != null && ImageLoader.isCached(mParam.thumbnailUri)) {
      showThumbnailThenFull(mParam.thumbnailUri);
    } else {
      showFullImage(mParam.uri);
    }
  }

  private void showFullImage(Uri uri) {
    ViewUtils.setVisible(mTitleLayout, false);

    if (mGifView != null) {
      ViewUtils.setVisible(mGifView, false);
    }

    ViewUtils.setVisible(mZoomableDraweeView, true);

    ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(uri);
    // Progressive rendering lets a progressive JPEG show partial detail while it downloads.
    requestBuilder.setProgressiveRenderingEnabled(true);

    ImageRequest request = requestBuilder.build();

    ImageLoader.Builder eventBuilder = new ImageLoader.Builder();
    eventBuilder.setListener(this);

    PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
        .setImageRequest(request)
        .setOldController(mZoomableDraweeView.getController())
        .setControllerListener(eventBuilder);
    controllerBuilder.setTapToRetryEnabled(true);

    mDraweeController = controllerBuilder.build();

    GenericDraweeHierarchyBuilder hierarchyBuilder = new GenericDraweeHierarchyBuilder(getResources());
    hierarchyBuilder.setFailureImage(R.drawable.ic_image_failure);
    // The placeholder uses the failure drawable as well.
    hierarchyBuilder.setPlaceholderImage(R.drawable.ic_image_failure);
    hierarchyBuilder.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);

    GenericDraweeHierarchy hierarchy = hierarchyBuilder.build();
    mZoomableDraweeView.setHierarchy(hierarchy);
    mZoomableDraweeView.setController(mDraweeController);

    // Before the full image loads, a double tap is consumed without reaching the base listener,
    // and a single tap goes to the base listener. After the load, a single tap closes the screen.
    mZoomableDraweeView.setTapListener(new ZoomableTapListener(mZoomableDraweeView) {
      @Override public boolean onDoubleTapEvent(MotionEvent e) {
        return !mFullImageLoaded || super.onDoubleTapEvent(e);
      }

      @Override public boolean onSingleTapConfirmed(MotionEvent e) {
        if (mFullImageLoaded) {
          finish();
          return true;
        }

        return super.onSingleTapConfirmed(e);
      }
    });
  }

  private void showThumbnailThenFull(Uri uri) {
    ViewUtils.setVisible(mTitleLayout, false);

    if (mGifView != null) {
      ViewUtils.setVisible(mGifView, false);
    }

    ViewUtils.setVisible(mZoomableDraweeView, true);
    // Both views are visible; the thumbnail view draws over the full view until HideThumbnailTask
    // hides it.
    ViewUtils.setVisible(mZoomableThumbnailView, true);

    ImageLoader.Builder eventBuilder = new ImageLoader.Builder();
    eventBuilder.setListener(new ImageLoader.Listener() {
      // Thumbnail success and failure both lead to showFullImage; on failure the thumbnail is
      // hidden first, so the full image can show at once.
      @Override public void onLoadFailed(String id, Throwable throwable) {
        // 缩略图加载失败了需要立即加载大图
        thumbnailLoaded = false;
        ViewUtils.setVisible(mZoomableThumbnailView, false);
        showFullImage(mParam.uri);
      }

      @Override public void onLoadSucceeded(String id, ImageInfo imageInfo, Animatable animatable) {
        thumbnailLoaded = true;
        showFullImage(mParam.uri);
      }
    });

    PipelineDraweeControllerBuilder controllerBuilder =
        Fresco.newDraweeControllerBuilder().setUri(uri);
    controllerBuilder.setOldController(mZoomableThumbnailView.getController());
    controllerBuilder.setControllerListener(eventBuilder);
    // Tap-to-retry is off for the thumbnail, since a failure already falls through to the full
    // image.
    controllerBuilder.setTapToRetryEnabled(false);

    // Overwritten again when the thumbnail listener calls showFullImage.
    mDraweeController = controllerBuilder.build();

    mZoomableThumbnailView.setController(mDraweeController);

    mZoomableThumbnailView.setTapListener(new ZoomableTapListener(mZoomableThumbnailView) {
      @Override public boolean onDoubleTapEvent(MotionEvent e) {
        // Same gating as the full view, but keyed on thumbnailLoaded.
        return !thumbnailLoaded || super.onDoubleTapEvent(e);
      }

      @Override public boolean onSingleTapConfirmed(MotionEvent e) {
        if (thumbnailLoaded) {
          finish();
          return true;
        }

        return super.onSingleTapConfirmed(e);
      }
    });
  }

  private void showGifImage(Uri uri, int width, int height) {
    if (mGifView == null) {
      mGifView = (SimpleDraweeView) mGifStub.inflate();
    }

    // The GIF path sets a white background and shows the title layout; both zoomable views are
    // hidden.
    mRootView.setBackgroundColor(0xFFFFFFFF);
    ViewUtils.setVisible(mTitleLayout, true);
    ViewUtils.setVisible(mGifView, true);
    ViewUtils.setVisible(mZoomableDraweeView, false);
    ViewUtils.setVisible(mZoomableThumbnailView, false);

    int[] screenSize = ScreenUtils.getScreenSize(this);
    // A fixed size is set only when both sides are positive and smaller than the screen. For
    // example, 300x200 on a 1080x1920 screen is fixed, while 0x0 or 2000x100 leaves the layout's
    // own size.
    if (width > 0 && height > 0 && width < screenSize[0] && height < screenSize[1]) {
      ViewGroup.LayoutParams params = mGifView.getLayoutParams();
      params.width = width;
      params.height = height;
      mGifView.setLayoutParams(params);
    }

    ImageLoader.Builder eventBuilder = new ImageLoader.Builder();
    eventBuilder.setListener(this);

    PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
        .setUri(uri)
        .setControllerListener(eventBuilder)
        .setOldController(mGifView.getController())
        .setAutoPlayAnimations(true)
        .setTapToRetryEnabled(true);

    mDraweeController = controllerBuilder.build();

    GenericDraweeHierarchyBuilder hierarchyBuilder = new GenericDraweeHierarchyBuilder(getResources());
    hierarchyBuilder.setFailureImage(R.drawable.ic_image_failure);
    hierarchyBuilder.setPlaceholderImage(R.drawable.ic_image_failure);
    hierarchyBuilder.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
    GenericDraweeHierarchy hierarchy = hierarchyBuilder.build();
    mGifView.setHierarchy(hierarchy);
    mGifView.setController(mDraweeController);
  }

  private void hideProgress() {
    ViewUtils.setVisible(mProgressBar, false);
  }

  private void showWaterMark() {
    // Inflates the stub once and keeps the content and time text views.
    if (mWaterMarkView == null) {
      mWaterMarkView = mWaterMarkStub.inflate();
      mWaterMarkText = mWaterMarkView.findViewById(R.id.content);
      mTimeText = mWaterMarkView.findViewById(R.id.time);
    }

    ViewUtils.setVisible(mWaterMarkView, true);

    BaseUser user = UserSession.getInstance().getCurrentUser();
    String format =
        "此图为隐私照片\n若不是在示例App看到此图片,举报有奖\n举报号【%s】";
    // Fills the %s with the current user's nickname and uid joined by "/".
    TextViewUtils.setText(mWaterMarkText, String.format(format, user.nickname + "/" + user.uid));
    // Shows the full timeout before the first tick arrives.
    TextViewUtils.setText(mTimeText, String.valueOf(mTimeoutSeconds));
  }

  @Override public void finish() {
    super.finish();
    // Every close, including the timer and a tap, uses this fade-out transition.
    overridePendingTransition(R.anim.anim_none, R.anim.zoom_image_fade_out);
  }
}
