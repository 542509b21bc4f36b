/*
 * Binds NoteActivity's title text view and content edit text from the source view and forwards
 * debounced clicks on the save view to onSaveClick. unbind clears both fields and that listener,
 * and it throws on a repeated call.
 */
package com.talribex.swingers.ui.activity.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.R;

public class NoteActivity_ViewBinding implements Unbinder {
  private NoteActivity target;

  /**
   * The save view has no field on the activity; this reference lets unbind remove its listener.
   */
  private View view2131296921;

  @UiThread
  public NoteActivity_ViewBinding(final NoteActivity target, View source) {
    this.target = target;

    View view;
    target.mTvTitle = Utils.findRequiredViewAsType(source, 2131297058, "field 'mTvTitle'", TextView.class);
    target.mEdtContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mEdtContent'", EditText.class);
    view = Utils.findRequiredView(source, 2131296921, "method 'onSaveClick'");
    view2131296921 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSaveClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NoteActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail the null check above.
    this.target = null;

    target.mTvTitle = null;
    target.mEdtContent = null;

    view2131296921.setOnClickListener(null);
    view2131296921 = null;
  }
}
