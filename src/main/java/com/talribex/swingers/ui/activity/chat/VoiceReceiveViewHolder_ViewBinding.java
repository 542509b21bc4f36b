/*
 * Adds the voice icon, length label and unread dot of VoiceReceiveViewHolder to the base
 * receive-row binding. The superclass binds the shared row views first, and unbind clears these
 * three fields before handing on to the superclass.
 */
package com.talribex.swingers.ui.activity.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.talribex.swingers.R;

public class VoiceReceiveViewHolder_ViewBinding extends BaseReceiveViewHolder_ViewBinding {
  private VoiceReceiveViewHolder target;

  @UiThread
  public VoiceReceiveViewHolder_ViewBinding(VoiceReceiveViewHolder target, View source) {
    super(target, source);

    this.target = target;

    target.mIvVoice = Utils.findRequiredViewAsType(source, R.id.iv_voice, "field 'mIvVoice'", ImageView.class);
    target.mTvLength = Utils.findRequiredViewAsType(source, R.id.tv_length, "field 'mTvLength'", TextView.class);
    target.mReadStatusView = Utils.findRequiredView(source, R.id.status, "field 'mReadStatusView'");
  }

  @Override
  public void unbind() {
    VoiceReceiveViewHolder target = this.target;
    // A second unbind throws here before it reaches the superclass.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvVoice = null;
    target.mTvLength = null;
    target.mReadStatusView = null;

    super.unbind();
  }
}
