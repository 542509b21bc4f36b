/*
 * Binds CommentTimelineActivity's input field and post button from the given root view with
 * ButterKnife and routes clicks on the post button to onPostClick; unbind undoes all of it.
 */
package com.talribex.swingers.ui.activity.timeline;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talribex.swingers.R;

public class CommentTimelineActivity_ViewBinding implements Unbinder {
  private CommentTimelineActivity target;

  /**
   * Kept so that unbind can remove the click listener set in the constructor.
   */
  private View view;

  @UiThread
  public CommentTimelineActivity_ViewBinding(CommentTimelineActivity target, View source) {
    this.target = target;

    View view;
    target.mEdtContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mEdtContent'", EditText.class);
    view = Utils.findRequiredView(source, R.id.post, "field 'mTvPost' and method 'onPostClick'");
    target.mTvPost = Utils.castView(view, R.id.post, "field 'mTvPost'", TextView.class);
    this.view = view;
    // DebouncingOnClickListener drops a repeated tap that arrives before the previous click has
    // been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPostClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentTimelineActivity target = this.target;
    // A second unbind fails at once instead of clearing the bindings twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEdtContent = null;
    target.mTvPost = null;

    view.setOnClickListener(null);
    view = null;
  }
}
