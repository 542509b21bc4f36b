package com.talribex.swingers.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

import butterknife.ButterKnife;

/**
 * Dialog without a title bar whose @BindView fields are bound when the content layout is set.
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Activity activity) {
        this(activity, 0);
    }

    public BaseDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ButterKnife.bind(this);
    }
}
