/*
 * Adds the voice icon and length label of VoiceSendViewHolder to the base send-row binding.
 * Construction binds the base views first, and unbind clears these two fields before the
 * superclass clears its own.
 */
package com.talribex.swingers.ui.activity.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.talribex.swingers.R;

public class VoiceSendViewHolder_ViewBinding extends BaseSendViewHolder_ViewBinding {
  private VoiceSendViewHolder target;

  @UiThread
  public VoiceSendViewHolder_ViewBinding(VoiceSendViewHolder target, View source) {
    super(target, source);

    this.target = target;

    target.mIvVoice = Utils.findRequiredViewAsType(source, R.id.iv_voice, "field 'mIvVoice'", ImageView.class);
    target.mTvLength = Utils.findRequiredViewAsType(source, R.id.tv_length, "field 'mTvLength'", TextView.class);
  }

  @Override
  public void unbind() {
    VoiceSendViewHolder target = this.target;
    // A second unbind throws here, before the superclass is reached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvVoice = null;
    target.mTvLength = null;

    super.unbind();
  }
}
