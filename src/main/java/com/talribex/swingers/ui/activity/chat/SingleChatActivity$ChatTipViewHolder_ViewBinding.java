/*
 * Binds the chat tip holder's text view and its next, know and no-tip buttons to the views with
 * matching ids in a layout, and clears them again on unbind. Views must be bound on the UI thread
 * before the holder is used.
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

public class SingleChatActivity$ChatTipViewHolder_ViewBinding implements Unbinder {
    private SingleChatActivity.ChatTipViewHolder target;

    @UiThread
    public SingleChatActivity$ChatTipViewHolder_ViewBinding(SingleChatActivity.ChatTipViewHolder target, View source) {
        this.target = target;

        // A missing id or a wrong view class makes this lookup throw, and the quoted field name
        // appears in the message.
        target.tvText = Utils.findRequiredViewAsType(source, R.id.text, "field 'tvText'", TextView.class);
        target.btnNext = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'btnNext'", Button.class);
        target.btnKnow = Utils.findRequiredViewAsType(source, R.id.btn_know, "field 'btnKnow'", Button.class);
        target.btnNoTip = Utils.findRequiredViewAsType(source, R.id.btn_no_tip, "field 'btnNoTip'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SingleChatActivity.ChatTipViewHolder target = this.target;
        // A second unbind reaches here with target already null and fails.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvText = null;
        target.btnNext = null;
        target.btnKnow = null;
        target.btnNoTip = null;
    }
}
