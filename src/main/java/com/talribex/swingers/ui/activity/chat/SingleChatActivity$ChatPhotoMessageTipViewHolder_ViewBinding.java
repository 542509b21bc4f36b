/*
 * Binds the photo tip holder's text view and its know and browse buttons to the views with
 * matching ids inside a given layout, and releases them on unbind. The constructor must run on the
 * UI thread before the holder's fields are read.
 */
package com.talribex.swingers.ui.activity.chat;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import com.talribex.swingers.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SingleChatActivity$ChatPhotoMessageTipViewHolder_ViewBinding implements Unbinder {
    private SingleChatActivity.ChatPhotoMessageTipViewHolder target;

    @UiThread
    public SingleChatActivity$ChatPhotoMessageTipViewHolder_ViewBinding(SingleChatActivity.ChatPhotoMessageTipViewHolder target, View source) {
        this.target = target;

        // Each lookup throws with the quoted field name if source lacks the id or the view is not
        // of the requested class, so the layout must contain all three ids.
        target.tvText = Utils.findRequiredViewAsType(source, R.id.text, "field 'tvText'", TextView.class);
        target.btnKnow = Utils.findRequiredViewAsType(source, R.id.btn_know, "field 'btnKnow'", Button.class);
        target.btnBrowse = Utils.findRequiredViewAsType(source, R.id.btn_browse, "field 'btnBrowse'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SingleChatActivity.ChatPhotoMessageTipViewHolder target = this.target;
        // Only one unbind is allowed, because the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvText = null;
        target.btnKnow = null;
        target.btnBrowse = null;
    }
}
