/*
 * Wires the two views the chat holder needs, looking each one up by id in the item view and
 * casting it to its type. Both lookups are required, so a layout missing either id fails when
 * binding. unbind clears the fields and the stored target, and a second call throws.
 */
package com.talribex.swingers.ui.activity.chat;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talribex.swingers.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class BaseChatViewHolder_ViewBinding implements Unbinder {
    private BaseChatViewHolder target;

    @UiThread
    public BaseChatViewHolder_ViewBinding(BaseChatViewHolder target, View source) {
        this.target = target;

        target.mAvatar = Utils.findRequiredViewAsType(source, R.id.cd_user_avatar, "field 'mAvatar'", SimpleDraweeView.class);
        target.mTvTimestamp = Utils.findRequiredViewAsType(source, R.id.tv_chatcontent, "field 'mTvTimestamp'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        BaseChatViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAvatar = null;
        target.mTvTimestamp = null;
    }
}
