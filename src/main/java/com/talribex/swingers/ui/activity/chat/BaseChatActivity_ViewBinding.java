/*
 * Links the three @BindView fields of BaseChatActivity to views found by id in the source
 * hierarchy, and clears them again. The constructor looks up input_bar, timeline_greet and
 * recorder_view, and recorder_view must be a ChatVoiceRecorderView. unbind sets the fields to null
 * and works only once.
 */
package com.talribex.swingers.ui.activity.chat;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talribex.swingers.R;
import com.talribex.swingers.ui.widget.ChatVoiceRecorderView;

public class BaseChatActivity_ViewBinding implements Unbinder {
  private BaseChatActivity target;

  @UiThread
  public BaseChatActivity_ViewBinding(BaseChatActivity target, View source) {
    this.target = target;

    target.mInputBar = Utils.findRequiredView(source, R.id.input_bar, "field 'mInputBar'");
    target.mTimelineGreetView = Utils.findRequiredView(source, R.id.timeline_greet, "field 'mTimelineGreetView'");
    target.mRecorderView = Utils.findRequiredViewAsType(source, R.id.recorder_view, "field 'mRecorderView'", ChatVoiceRecorderView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseChatActivity target = this.target;
    // A second unbind throws IllegalStateException because target was nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mInputBar = null;
    target.mTimelineGreetView = null;
    target.mRecorderView = null;
  }
}
