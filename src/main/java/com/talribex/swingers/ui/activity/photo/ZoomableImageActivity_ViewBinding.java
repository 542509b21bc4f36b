/*
 * Connects the activity's @BindView fields to views looked up in a source view, and clears those
 * fields in unbind.
 */
package com.talribex.swingers.ui.activity.photo;

import android.view.View;
import android.view.ViewStub;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talribex.swingers.R;
import com.talribex.swingers.ui.widget.zoomable.ZoomableDraweeView;

public class ZoomableImageActivity_ViewBinding implements Unbinder {
  private ZoomableImageActivity mTarget;

  @UiThread
  public ZoomableImageActivity_ViewBinding(ZoomableImageActivity target, View source) {
    this.mTarget = target;

    // The ButterKnife helpers throw if an ID is missing or the view has the wrong type, so a
    // layout change that drops any of these IDs fails at binding time.
    target.mZoomableDraweeView = Utils.findRequiredViewAsType(source, R.id.zoomable_drawee_view, "field 'mZoomableDraweeView'", ZoomableDraweeView.class);
    target.mZoomableThumbnailView = Utils.findRequiredViewAsType(source, R.id.zoomable_thumb_drawee_view, "field 'mZoomableThumbnailView'", ZoomableDraweeView.class);
    target.mTitleLayout = Utils.findRequiredView(source, R.id.title_layout, "field 'mTitleLayout'");
    target.mGifStub = Utils.findRequiredViewAsType(source, R.id.gif_stub, "field 'mGifStub'", ViewStub.class);
    target.mWaterMarkStub = Utils.findRequiredViewAsType(source, R.id.water_mark_stub, "field 'mWaterMarkStub'", ViewStub.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, android.R.id.progress, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ZoomableImageActivity target = this.mTarget;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.mTarget = null;

    // Only the six bound views are cleared; views inflated from the stubs stay set.
    target.mZoomableDraweeView = null;
    target.mZoomableThumbnailView = null;
    target.mTitleLayout = null;
    target.mGifStub = null;
    target.mWaterMarkStub = null;
    target.mProgressBar = null;
  }
}
