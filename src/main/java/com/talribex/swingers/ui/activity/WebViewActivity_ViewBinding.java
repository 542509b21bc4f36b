/*
 * Connects WebViewActivity's title text, close button, reload stub and progress web view to the
 * layout under source. It wires the close button to onCloseClick through a debouncing listener.
 * Every lookup throws if its id is missing or has the wrong type. unbind clears the activity
 * fields, detaches the close listener, and throws if called a second time.
 */
package com.talribex.swingers.ui.activity;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talribex.swingers.R;
import com.talribex.swingers.ui.widget.ProgressWebView;

public class WebViewActivity_ViewBinding implements Unbinder {
  private WebViewActivity target;

  private View closeView;

  @UiThread
  public WebViewActivity_ViewBinding(final WebViewActivity target, View source) {
    this.target = target;

    View view;
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.close, "field 'mCloseView' and method 'onCloseClick'");
    target.mCloseView = view;
    // The close view is kept here as well as on the activity, because unbind nulls the activity
    // field before removing the listener.
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseClick();
      }
    });
    target.mViewStubReload = Utils.findRequiredViewAsType(source, R.id.view_stub_reload, "field 'mViewStubReload'", ViewStub.class);
    target.mProgressWebView = Utils.findRequiredViewAsType(source, R.id.web_progress_web, "field 'mProgressWebView'", ProgressWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mCloseView = null;
    target.mViewStubReload = null;
    target.mProgressWebView = null;

    closeView.setOnClickListener(null);
    closeView = null;
  }
}
