/*
 * Binds the send holder's status icon, progress bar and acknowledgement label after the base
 * views. All three are required lookups, so every layout used with this holder must contain all
 * three ids. unbind nulls these fields and its own target, then calls the base unbind to clear the
 * avatar and timestamp. Calling it a second time throws.
 */
package com.talribex.swingers.ui.activity.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.talribex.swingers.R;

public class BaseSendViewHolder_ViewBinding extends BaseChatViewHolder_ViewBinding {
    private BaseSendViewHolder target;

    @UiThread
    public BaseSendViewHolder_ViewBinding(BaseSendViewHolder target, View source) {
        super(target, source);

        this.target = target;

        target.mIvStatus = Utils.findRequiredViewAsType(source, R.id.iv_status, "field 'mIvStatus'", ImageView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
        target.mTvAck = Utils.findRequiredViewAsType(source, R.id.tv_ack, "field 'mTvAck'", TextView.class);
    }

    @Override
    public void unbind() {
        BaseSendViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvStatus = null;
        target.mProgressBar = null;
        target.mTvAck = null;

        super.unbind();
    }
}
