/*
 * Connects ImageChooserActivity's fields to the views of its inflated layout and sends the clicks
 * of three of those views to its handlers. The constructor looks up each view by id in source and
 * stores it on the target. For the folder list frame, the folder name label and the done label, it
 * also keeps the view here and attaches a debounced click listener. unbind reverses this by
 * clearing the target's fields and removing those three listeners, and it may run only once per
 * binding.
 */
package com.talribex.swingers.ui.activity.photo.chooser;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talribex.swingers.R;

public class ImageChooserActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private ImageChooserActivity target;

  private View viewTvDone;

  private View viewTvFolderName;

  private View viewLlFolderList;

  @UiThread
  public ImageChooserActivity_ViewBinding(final ImageChooserActivity target, View source) {
    this.target = target;

    View view;
    // The Utils lookups throw if the id is missing from source or the view has another type; the
    // quoted text names the field in that error.
    target.mImagesGv = Utils.findRequiredViewAsType(source, R.id.rv_pic_list, "field 'mImagesGv'", GridView.class);
    view = Utils.findRequiredView(source, R.id.ll_folder_list, "field 'mGroupLayout' and method 'onGroupLayoutClick'");
    target.mGroupLayout = Utils.castView(view, R.id.ll_folder_list, "field 'mGroupLayout'", FrameLayout.class);
    viewLlFolderList = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGroupLayoutClick();
      }
    });
    target.mGroupListView = Utils.findRequiredViewAsType(source, R.id.lv_folder_list, "field 'mGroupListView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.tv_folder_name, "field 'mTvGroupName' and method 'onGroupNameClick'");
    target.mTvGroupName = Utils.castView(view, R.id.tv_folder_name, "field 'mTvGroupName'", TextView.class);
    viewTvFolderName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGroupNameClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_done, "field 'mTvDone' and method 'onDoneClick'");
    target.mTvDone = Utils.castView(view, R.id.tv_done, "field 'mTvDone'", TextView.class);
    viewTvDone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDoneClick();
      }
    });
    target.mGroupShadow = Utils.findRequiredView(source, R.id.v_list_shadow, "field 'mGroupShadow'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageChooserActivity target = this.target;
    // A second call fails here rather than touching views already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImagesGv = null;
    target.mGroupLayout = null;
    target.mGroupListView = null;
    target.mTvGroupName = null;
    target.mTvDone = null;
    target.mGroupShadow = null;

    viewTvDone.setOnClickListener(null);
    viewTvDone = null;
    viewTvFolderName.setOnClickListener(null);
    viewTvFolderName = null;
    viewLlFolderList.setOnClickListener(null);
    viewLlFolderList = null;
  }
}
