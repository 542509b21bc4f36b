/*
 * Links the four bound fields of BaseChatFragment (input bar, voice recorder, toolbar and greet
 * header) to views found by id in the source hierarchy, and clears them on unbind. The recorder
 * and toolbar lookups also require matching view types, ChatVoiceRecorderView and Toolbar. Like
 * the activity binding, it can unbind only once.
 */
package com.talribex.swingers.ui.activity.chat;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talribex.swingers.R;
import com.talribex.swingers.ui.widget.ChatVoiceRecorderView;

public class BaseChatFragment_ViewBinding implements Unbinder {
  private BaseChatFragment target;

  @UiThread
  public BaseChatFragment_ViewBinding(BaseChatFragment target, View source) {
    this.target = target;

    target.mInputBar = Utils.findRequiredView(source, R.id.input_bar, "field 'mInputBar'");
    target.mRecorderView = Utils.findRequiredViewAsType(source, R.id.recorder_view, "field 'mRecorderView'", ChatVoiceRecorderView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTimelineGreetView = Utils.findRequiredView(source, R.id.timeline_greet, "field 'mTimelineGreetView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseChatFragment target = this.target;
    // Clearing target before nulling the fields makes any later unbind call fail with
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mInputBar = null;
    target.mRecorderView = null;
    target.mToolbar = null;
    target.mTimelineGreetView = null;
  }
}
