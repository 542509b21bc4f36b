/*
 * Shows a one-button notice as its own activity, so it can be raised from any Context. startDialog
 * puts the text under "key_content" and starts the activity in a new task. onCreate then fills the
 * bound views with a fixed title and that text and hides the cancel button, and the confirm button
 * closes the activity with a fade transition. There is no presenter and no separate content view;
 * the whole screen is the inflated dialog layout.
 */
package com.talribex.swingers.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.talribex.swingers.R;
import com.talribex.swingers.presenter.BasePresenter;
import com.talribex.swingers.ui.base.BaseActivity;
import com.talribex.swingers.util.IntentUtils;
import com.talribex.swingers.util.TextViewUtils;
import com.talribex.swingers.util.VersionUtils;
import com.talribex.swingers.util.ViewUtils;

public class DialogActivity extends BaseActivity {

    @BindView(R.id.tv_contact_small)
    TextView mTvSmallContent;

    @BindView(R.id.tv_content)
    TextView mTvContent;

    @BindView(R.id.tv_cancel)
    TextView mTvCancel;

    @BindView(R.id.tv_confirm)
    TextView mTvConfirm;

    @BindView(R.id.tv_title)
    TextView mTvTitle;

    /**
     * FLAG_ACTIVITY_NEW_TASK is set because ctx may be a non-activity Context, and Android
     * requires such a context to start activities in a new task.
     */
    public static void startDialog(Context ctx, String content) {
        Intent intent = new Intent(ctx, DialogActivity.class);
        intent.putExtra("key_content", content);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    @Override
    protected void initRestoreState(Bundle savedInstanceState) {
        super.initRestoreState(savedInstanceState);
        if (VersionUtils.isAtLeast(Build.VERSION_CODES.O)) {
            IntentUtils.fixOrientation(this);
        }
    }

    @Override
    protected ViewGroup inflateRootView(LayoutInflater inflater, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout's own root becomes the whole screen.
        return (ViewGroup) inflater.inflate(R.layout.dialog_common_pop, null);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_in);
    }

    @OnClick(R.id.tv_confirm)
    public void onConfirmClick(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation, when saved state is present, the dialog closes itself instead of
        // showing again; only a first launch fills in the text.
        if (savedInstanceState != null) {
            finish();
            return;
        }

        String content = IntentUtils.getStringExtra(getIntent(), "key_content");

        mTvTitle.setText(R.string.str_notice);
        ViewUtils.setVisible(mTvCancel, false);
        TextViewUtils.setText(mTvContent, content);
    }

}
