/*
 * Adds the receive holder's progress bar on top of the base bindings. The lookup is optional, so
 * the field stays null when a layout lacks that id. unbind clears this field and target first,
 * then runs the base unbind, and a second call throws.
 */
package com.talribex.swingers.ui.activity.chat;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.talribex.swingers.R;

public class BaseReceiveViewHolder_ViewBinding extends BaseChatViewHolder_ViewBinding {
    private BaseReceiveViewHolder target;

    @UiThread
    public BaseReceiveViewHolder_ViewBinding(BaseReceiveViewHolder target, View source) {
        super(target, source);

        this.target = target;

        target.mProgressBar = Utils.findOptionalViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        BaseReceiveViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mProgressBar = null;

        super.unbind();
    }
}
