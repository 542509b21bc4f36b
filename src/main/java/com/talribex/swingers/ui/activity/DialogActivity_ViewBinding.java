/*
 * Connects DialogActivity's fields to the views of its inflated layout and sends confirm clicks to
 * onConfirmClick. The constructor looks up each view by id and fails if one is missing or has the
 * wrong type. unbind clears those fields and the click listener, and it may run only once.
 */
package com.talribex.swingers.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talribex.swingers.R;

public class DialogActivity_ViewBinding implements Unbinder {
    private DialogActivity target;

    private View confirmView;

    @UiThread
    public DialogActivity_ViewBinding(DialogActivity target, View source) {
        this.target = target;

        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'mTvConfirm' and method 'onConfirmClick'");
        target.mTvConfirm = Utils.castView(view, R.id.tv_confirm, "field 'mTvConfirm'", TextView.class);
        confirmView = view;
        // DebouncingOnClickListener filters clicks that follow one another too quickly before it
        // calls onConfirmClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onConfirmClick(v);
            }
        });
        target.mTvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'mTvCancel'", TextView.class);
        target.mTvSmallContent = Utils.findRequiredViewAsType(source, R.id.tv_contact_small, "field 'mTvSmallContent'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DialogActivity target = this.target;
        // target doubles as the bound flag: a second unbind finds it null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvTitle = null;
        target.mTvContent = null;
        target.mTvConfirm = null;
        target.mTvCancel = null;
        target.mTvSmallContent = null;

        // The listener is removed so the view no longer holds the activity through the click
        // callback.
        confirmView.setOnClickListener(null);
        confirmView = null;
    }
}
