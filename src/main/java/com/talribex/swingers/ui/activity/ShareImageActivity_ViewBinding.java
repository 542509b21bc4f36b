/*
 * Attaches ShareImageActivity's create-conversation click handler to the view with that id under
 * source, and detaches it in unbind. The view is kept in a field because the activity holds no
 * reference to it. The lookup throws if the id is missing, and unbind may be called only once.
 */
package com.talribex.swingers.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talribex.swingers.R;

public class ShareImageActivity_ViewBinding implements Unbinder {
  private ShareImageActivity target;

  private View createConversationView;

  @UiThread
  public ShareImageActivity_ViewBinding(final ShareImageActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.create_conversation, "method 'onCreateNewConversationClick'");
    createConversationView = view;
    // The debouncing listener drops clicks that follow another one too quickly, so a fast double
    // tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCreateNewConversationClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareImageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    createConversationView.setOnClickListener(null);
    createConversationView = null;
  }
}
