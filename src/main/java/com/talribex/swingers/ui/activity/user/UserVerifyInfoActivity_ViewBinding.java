/*
 * Binds the privilege container and two click targets of the privilege list screen into its
 * activity, and unbind reverses this. Each lookup is required, so binding fails if an id is
 * missing from the layout. The two clickable views are kept only so that their listeners can be
 * detached later. Unbind can run once; a second call throws because the target has already been
 * nulled.
 */
package com.talribex.swingers.ui.activity.user;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talribex.swingers.R;

public class UserVerifyInfoActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null makes any later unbind call throw.
   */
  private UserVerifyInfoActivity target;

  private View viewTvVerifyConfirm;

  private View viewTvAllAuthority;

  @UiThread
  public UserVerifyInfoActivity_ViewBinding(final UserVerifyInfoActivity target, View source) {
    this.target = target;

    View view;
    // The container is checked to be a LinearLayout, which onPrivilegesLoaded relies on when it
    // appends rows.
    target.mPrivilegeContainer = Utils.findRequiredViewAsType(source, R.id.privilege_container, "field 'mPrivilegeContainer'", LinearLayout.class);
    // The confirm text view has no field on the activity, so this binding holds its only
    // reference.
    view = Utils.findRequiredView(source, R.id.tv_verifyinfolist_confirm, "method 'onVerifyClick'");
    viewTvVerifyConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onVerifyClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_all_authority, "method 'onAllPrivilegeClick'");
    viewTvAllAuthority = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAllPrivilegeClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserVerifyInfoActivity target = this.target;
    // Guards against a double unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPrivilegeContainer = null;

    // Detaching the listeners releases the anonymous classes that captured the activity.
    viewTvVerifyConfirm.setOnClickListener(null);
    viewTvVerifyConfirm = null;
    viewTvAllAuthority.setOnClickListener(null);
    viewTvAllAuthority = null;
  }
}
