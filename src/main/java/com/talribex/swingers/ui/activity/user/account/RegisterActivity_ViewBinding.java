/*
 * Connects RegisterActivity to its layout: it looks up the four input and text views and the
 * TimerButton by id, casts each one to its declared type, and attaches debounced click listeners
 * that call onGetVerifyCodeClick and onRegisterClick. The two clickable views are kept in fields
 * so that unbind can remove their listeners. unbind clears every bound field and listener and
 * throws if it is called a second time.
 */
package com.talribex.swingers.ui.activity.user.account;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talribex.swingers.R;
import com.talribex.swingers.ui.widget.TimerButton;

public class RegisterActivity_ViewBinding implements Unbinder {
    private RegisterActivity target;

    private View viewGetVerifyCode;
    private View viewRegister;

    @UiThread
    public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with the quoted description if the id is missing from the
        // layout or has a different view type.
        target.mEdtPassword = Utils.findRequiredViewAsType(source, R.id.edt_psw, "field 'mEdtPassword'", EditText.class);
        target.mEdtEmail = Utils.findRequiredViewAsType(source, R.id.edt_email, "field 'mEdtEmail'", EditText.class);
        target.mTvPolicy = Utils.findRequiredViewAsType(source, R.id.tv_policy, "field 'mTvPolicy'", TextView.class);
        target.mEdtVerifyCode = Utils.findRequiredViewAsType(source, R.id.edt_verify_code, "field 'mEdtVerifyCode'", EditText.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btn_get_verify_code, "field 'mBtnGetVerifyCode' and method 'onGetVerifyCodeClick'");
        // A single lookup serves both the TimerButton field and its click handler.
        target.mBtnGetVerifyCode = Utils.castView(view, R.id.btn_get_verify_code, "field 'mBtnGetVerifyCode'", TimerButton.class);
        viewGetVerifyCode = view;
        // DebouncingOnClickListener ignores taps that arrive in quick succession, so one tap
        // triggers one code request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onGetVerifyCodeClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_register, "method 'onRegisterClick'");
        viewRegister = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRegisterClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        RegisterActivity target = this.target;
        // Clearing target first makes a second unbind fail immediately instead of clearing
        // everything again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEdtPassword = null;
        target.mEdtEmail = null;
        target.mTvPolicy = null;
        target.mEdtVerifyCode = null;
        target.mBtnGetVerifyCode = null;

        // The listeners are removed so the views no longer hold references to the activity.
        viewGetVerifyCode.setOnClickListener(null);
        viewGetVerifyCode = null;
        viewRegister.setOnClickListener(null);
        viewRegister = null;
    }
}
