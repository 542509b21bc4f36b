/*
 * Attaches the avatar view to the holder's mAvatar field by id, throwing if the layout lacks that
 * view, and nulls the field again on unbind.
 */
package com.talribex.swingers.ui.viewholder;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

public class UserVerifyAvatarViewHolder_ViewBinding implements Unbinder {
  private UserVerifyAvatarViewHolder target;

  @UiThread
  public UserVerifyAvatarViewHolder_ViewBinding(UserVerifyAvatarViewHolder target, View source) {
    this.target = target;

    target.mAvatar = Utils.findRequiredViewAsType(source, 2131297082, "field 'mAvatar'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserVerifyAvatarViewHolder target = this.target;
    // The first unbind nulls target, so any later call fails here instead of touching the holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAvatar = null;
  }
}
