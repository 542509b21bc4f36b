/*
 * Connects WelcomeActivity to its layout: it binds the app-name and contact TextViews and attaches
 * debounced click listeners for the contact line, the login button and the register button. Each
 * clickable view is kept in a field so that unbind can remove its listener. After unbind the
 * activity fields are null, and a second call throws.
 */
package com.talribex.swingers.ui.activity.user.account;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talribex.swingers.R;

public class WelcomeActivity_ViewBinding implements Unbinder {
    private WelcomeActivity target;

    private View viewLogin;
    private View viewServerQQ;
    private View viewRegister;

    @UiThread
    public WelcomeActivity_ViewBinding(final WelcomeActivity target, View source) {
        this.target = target;

        target.mTvAppName = Utils.findRequiredViewAsType(source, R.id.tv_app_name, "field 'mTvAppName'", TextView.class);
        View view;
        // One lookup serves both the mTvServerQQ field and its onQQClick handler.
        view = Utils.findRequiredView(source, R.id.tv_server_qq, "field 'mTvServerQQ' and method 'onQQClick'");
        target.mTvServerQQ = Utils.castView(view, R.id.tv_server_qq, "field 'mTvServerQQ'", TextView.class);
        viewServerQQ = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onQQClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_login, "method 'onLoginClick'");
        viewLogin = view;
        // The login and register buttons are never stored on the activity; they are looked up only
        // to attach their handlers.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLoginClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_register, "method 'onRegisterClick'");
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
        WelcomeActivity target = this.target;
        // Clearing target first turns a repeated unbind into an immediate IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvAppName = null;
        target.mTvServerQQ = null;

        // Each stored view has its listener cleared so that it stops referring to the unbound
        // activity.
        viewServerQQ.setOnClickListener(null);
        viewServerQQ = null;
        viewLogin.setOnClickListener(null);
        viewLogin = null;
        viewRegister.setOnClickListener(null);
        viewRegister = null;
    }
}
