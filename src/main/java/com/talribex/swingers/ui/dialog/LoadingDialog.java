/*
 * A small loading dialog, 150 dp wide, whose text can be changed. The one-argument constructor
 * makes it impossible to cancel.
 */
package com.talribex.swingers.ui.dialog;

import android.app.Activity;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;

import com.talribex.swingers.R;
import com.talribex.swingers.util.AppUtils;

public class LoadingDialog extends BaseDialog {

    @BindView(R.id.tv_text)
    TextView mTvText;

    public LoadingDialog(Activity context) {
        // With both flags false, neither a back press nor an outside touch closes it.
        this(context, false, false);
    }

    public void setMessage(String message) {
        // Text updates are skipped while mTvText is not bound.
        if (mTvText != null) {
            mTvText.setText(message);
        }
    }

    public LoadingDialog(Activity context, boolean cancelable, boolean canceledOnTouchOutside) {
        super(context, 2131886397);
        setContentView(R.layout.d_loading);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.x = 0;
        params.y = 0;
        // dp2px converts the size so the dialog is 150 dp wide at any screen density.
        params.width = AppUtils.dp2px(context, 150);
        getWindow().setAttributes(params);
    }

}
