/*
 * Fills the four views of a group-row holder in ImageChooseGroupAdapter by id and nulls them on
 * unbind, matching the holder's @BindView fields one to one.
 */
package com.talribex.swingers.ui.activity.photo.chooser;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talribex.swingers.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class ImageChooseGroupAdapter$ViewHolder_ViewBinding implements Unbinder {
    private ImageChooseGroupAdapter.ViewHolder target;

    @UiThread
    public ImageChooseGroupAdapter$ViewHolder_ViewBinding(ImageChooseGroupAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each lookup throws when the row layout lacks the id or the view has another type, so a
        // mismatch between the layout and these ids fails when the holder is created, not later
        // when it is bound.
        target.sdvImage = Utils.findRequiredViewAsType(source, R.id.sdv_img, "field 'sdvImage'", SimpleDraweeView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_folder_name, "field 'tvName'", TextView.class);
        target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_photo_num, "field 'tvCount'", TextView.class);
        target.check = Utils.findRequiredViewAsType(source, R.id.iv_group_checked, "field 'check'", ImageView.class);
    }

    @Override
    @CallSuper public void unbind() {
        ImageChooseGroupAdapter.ViewHolder target = this.target;
        // Clearing target first makes unbind one-shot: a repeat call throws instead of nulling the
        // fields a second time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.sdvImage = null;
        target.tvName = null;
        target.tvCount = null;
        target.check = null;
    }
}
