/*
 * Connects a ChatInputBarViewHolder to its layout. It finds each required view by id, casts it
 * into the holder's field and attaches listeners that forward to the matching handler. Each view
 * that carries a listener is also kept here so unbind can detach it. unbind works once: it clears
 * the holder's view fields and listeners, and any later call throws.
 */
package com.talribex.swingers.ui.activity.chat;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talribex.swingers.R;
import com.talribex.swingers.ui.widget.FacePageView;

public class ChatInputBarViewHolder_ViewBinding implements Unbinder {
  private ChatInputBarViewHolder target;

  /**
   * These view references exist only so unbind can remove their listeners.
   */
  private View viewVoice;

  private View viewKeyboard;

  private View viewContent;

  private View viewFaceNormal;

  private View viewFaceChecked;

  private View viewMore;

  private View viewSend;

  private View viewImageChoose;

  private View viewCamera;

  private View viewSpeak;

  /**
   * A missing or wrongly typed id fails at once, and the quoted field and method names go into the
   * error. Click listeners are debounced, so rapid repeat clicks do not re-run a handler.
   */
  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public ChatInputBarViewHolder_ViewBinding(final ChatInputBarViewHolder target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_voice, "field 'mIvVoice' and method 'onVoiceClick'");
    target.mIvVoice = Utils.castView(view, R.id.iv_voice, "field 'mIvVoice'", ImageView.class);
    viewVoice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVoiceClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_keyboard, "field 'mIvKeyboard' and method 'onKeyboardClick'");
    target.mIvKeyboard = Utils.castView(view, R.id.iv_keyboard, "field 'mIvKeyboard'", ImageView.class);
    viewKeyboard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onKeyboardClick();
      }
    });
    target.mLayoutSpeak = Utils.findRequiredView(source, R.id.layout_speak, "field 'mLayoutSpeak'");
    target.mLayoutContent = Utils.findRequiredView(source, R.id.layout_content, "field 'mLayoutContent'");
    target.mLayoutMore = Utils.findRequiredView(source, R.id.layout_more, "field 'mLayoutMore'");
    // Only the click is wired here. The holder's constructor adds the text watcher and the focus
    // listener itself.
    view = Utils.findRequiredView(source, R.id.content, "field 'mEdtContent' and method 'onContentClick'");
    target.mEdtContent = Utils.castView(view, R.id.content, "field 'mEdtContent'", EditText.class);
    viewContent = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContentClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_face_normal, "field 'mIvFaceNormal' and method 'onFaceNormalClick'");
    target.mIvFaceNormal = Utils.castView(view, R.id.iv_face_normal, "field 'mIvFaceNormal'", ImageView.class);
    viewFaceNormal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFaceNormalClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_face_checked, "field 'mIvFaceChecked' and method 'onFaceCheckedClick'");
    target.mIvFaceChecked = Utils.castView(view, R.id.iv_face_checked, "field 'mIvFaceChecked'", ImageView.class);
    viewFaceChecked = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFaceCheckedClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_more, "field 'mIvMore' and method 'onMoreClick'");
    target.mIvMore = Utils.castView(view, R.id.iv_more, "field 'mIvMore'", ImageView.class);
    viewMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMoreClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_send, "field 'mTvSend' and method 'onSendClick'");
    target.mTvSend = Utils.castView(view, R.id.tv_send, "field 'mTvSend'", TextView.class);
    viewSend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_image_choose, "field 'mIvImageChoose' and method 'onImageChooseClick'");
    target.mIvImageChoose = Utils.castView(view, R.id.iv_image_choose, "field 'mIvImageChoose'", ImageView.class);
    viewImageChoose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImageChooseClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_camera, "field 'mIvCamera' and method 'onCameraClick'");
    target.mIvCamera = Utils.castView(view, R.id.iv_camera, "field 'mIvCamera'", ImageView.class);
    viewCamera = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCameraClick();
      }
    });
    // Bound with no listener, because the holder sets its own face-select listener in its
    // constructor.
    target.mFaceView = Utils.findRequiredViewAsType(source, R.id.face_view, "field 'mFaceView'", FacePageView.class);
    view = Utils.findRequiredView(source, R.id.tv_speak, "field 'mTvSpeak' and method 'onSpeakPress'");
    target.mTvSpeak = Utils.castView(view, R.id.tv_speak, "field 'mTvSpeak'", TextView.class);
    viewSpeak = view;
    // Unlike the clicks, touches are not debounced. onSpeakPress's return value passes straight
    // through, so the recorder sees the whole gesture.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onSpeakPress(p0, p1);
      }
    });
  }

  /**
   * target is cleared before anything else, so a second call finds null and throws.
   */
  @Override
  @CallSuper
  public void unbind() {
    ChatInputBarViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the holder's fields drops its references to the views.
    target.mIvVoice = null;
    target.mIvKeyboard = null;
    target.mLayoutSpeak = null;
    target.mLayoutContent = null;
    target.mLayoutMore = null;
    target.mEdtContent = null;
    target.mIvFaceNormal = null;
    target.mIvFaceChecked = null;
    target.mIvMore = null;
    target.mTvSend = null;
    target.mIvImageChoose = null;
    target.mIvCamera = null;
    target.mFaceView = null;
    target.mTvSpeak = null;

    // Each listener captures target, so removing them drops the views' references to the holder.
    viewVoice.setOnClickListener(null);
    viewVoice = null;
    viewKeyboard.setOnClickListener(null);
    viewKeyboard = null;
    viewContent.setOnClickListener(null);
    viewContent = null;
    viewFaceNormal.setOnClickListener(null);
    viewFaceNormal = null;
    viewFaceChecked.setOnClickListener(null);
    viewFaceChecked = null;
    viewMore.setOnClickListener(null);
    viewMore = null;
    viewSend.setOnClickListener(null);
    viewSend = null;
    viewImageChoose.setOnClickListener(null);
    viewImageChoose = null;
    viewCamera.setOnClickListener(null);
    viewCamera = null;
    viewSpeak.setOnTouchListener(null);
    viewSpeak = null;
  }
}
