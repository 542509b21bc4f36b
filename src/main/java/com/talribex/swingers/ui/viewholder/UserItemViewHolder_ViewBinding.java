/*
 * Attaches the views of a user list row to the fields of the given holder, and detaches them
 * again. The constructor looks up each view by id in the source view and casts it to the field's
 * type. unbind nulls the same fields and can succeed only once per binding.
 */
package com.talribex.swingers.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

public class UserItemViewHolder_ViewBinding implements Unbinder {
  private UserItemViewHolder target;

  @UiThread
  public UserItemViewHolder_ViewBinding(UserItemViewHolder target, View source) {
    this.target = target;

    target.sdvAvatar = Utils.findRequiredViewAsType(source, 2131297082, "field 'sdvAvatar'", SimpleDraweeView.class);
    // Only the verify badge is looked up as optional, so sdvVerify stays null when the layout
    // lacks that id. Each required lookup throws instead when its view is missing.
    target.sdvVerify = Utils.findOptionalViewAsType(source, 2131297102, "field 'sdvVerify'", SimpleDraweeView.class);
    target.tvNickname = Utils.findRequiredViewAsType(source, 2131296762, "field 'tvNickname'", TextView.class);
    target.tvFemale = Utils.findRequiredViewAsType(source, 2131296473, "field 'tvFemale'", TextView.class);
    target.tvMale = Utils.findRequiredViewAsType(source, 2131296474, "field 'tvMale'", TextView.class);
    target.tvText = Utils.findRequiredViewAsType(source, R.id.text, "field 'tvText'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'tvTime'", TextView.class);
    target.tvDistance = Utils.findRequiredViewAsType(source, 2131296493, "field 'tvDistance'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserItemViewHolder target = this.target;
    // target is cleared on the first call, so a second unbind lands here and throws rather than
    // nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sdvAvatar = null;
    target.sdvVerify = null;
    target.tvNickname = null;
    target.tvFemale = null;
    target.tvMale = null;
    target.tvText = null;
    target.tvTime = null;
    target.tvDistance = null;
  }
}
