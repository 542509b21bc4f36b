/*
 * Shows the app name and version, lets the user open a debug screen, and asks the server for an
 * update. A check-update click goes to the presenter, which answers through onUpdateSuccess or
 * onRequestError. The server's version code is compared with the installed one to choose a dialog,
 * a dialog plus a persistent snackbar, or a toast. A long press on the logo flips a static flag
 * that shows or hides the debug entry.
 */
package com.talribex.swingers.ui.activity.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.talribex.swingers.R;
import com.talribex.swingers.presenter.BasePresenter;
import com.talribex.swingers.presenter.UpdatePresenter;
import com.talribex.swingers.view.callback.UpdateView;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.UpdateResponse;
import com.talribex.swingers.ui.base.BaseActivity;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.DialogUtils;
import com.talribex.swingers.util.ToastUtils;
import com.talribex.swingers.util.AppUtils;
import com.talribex.swingers.util.ViewUtils;
import com.google.android.material.snackbar.Snackbar;

public class AboutActivity extends BaseActivity implements UpdateView {

    @BindView(R.id.container)
    View mSnackContainer;
    @BindView(R.id.tv_version)
    TextView mTvVersion;
    @BindView(R.id.fl_debug)
    View mDebugView;
    @BindView(R.id.iv_logo)
    ImageView mLogo;

    /**
     * Static, so the debug entry's visibility carries over to every later AboutActivity in the
     * same process, including after recreation.
     */
    private static boolean debugEnabled;

    private UpdatePresenter presenter;
    private Snackbar snackbar;

    @Override
    protected BasePresenter createPresenter() {
        // Kept in a typed field as well as returned, so the click handler can call checkUpdate
        // directly.
        return presenter = new UpdatePresenter();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_about, container, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.title_about);

        mTvVersion.setText(ResourceUtils.getString(R.string.app_name) + " " + AppUtils.getVersionName(this));

        // Applies the shared flag so a reopened screen matches the last toggle.
        ViewUtils.setVisible(mDebugView, debugEnabled);

        // a long press on the logo toggles the debug entry
        mLogo.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                debugEnabled = !debugEnabled;

                ViewUtils.setVisible(mDebugView, debugEnabled);

                return true;
            }
        });
    }

    @Override
    public void onUpdateSuccess(final UpdateResponse data) {
        int versionCode = data.getVersionCode();
        int curVersionCode = AppUtils.getVersionCode(this);
        // Any newer server version code opens the update dialog, and a gap over 100 also pins a
        // snackbar. Example: server 250 and installed 120 give 130, so both appear. Server 150
        // gives 30, so only the dialog appears. An equal or lower code gives the ignore toast.
        if (versionCode - curVersionCode > 0) {
            DialogUtils.showUpdateDialog(this, data);
            if (versionCode - curVersionCode > 100) {
                showUpdateSnackbar(ResourceUtils.getString(R.string.message_update_required), data);
            }
        } else {
            ToastUtils.show(this, R.string.message_update_ignore);
        }
    }

    @Override
    public void onRequestError(HttpResponse response) {
        ToastUtils.show(this, R.string.message_request_error);
    }

    @OnClick({R.id.fl_debug})
    void onDebugClick() {
        launchActivity(DebugActivity.class);
    }

    @OnClick({R.id.item_check_update})
    void onCheckUpdateClick() {
        presenter.checkUpdate();
    }

    /**
     * The snackbar is built once and then reused, so its message and the data its action reopens
     * both come from the first call. LENGTH_INDEFINITE keeps it on screen until it is dismissed.
     */
    private void showUpdateSnackbar(String message, final UpdateResponse data) {
        if (snackbar == null) {
            snackbar = Snackbar.make(mSnackContainer, message, Snackbar.LENGTH_INDEFINITE).
                    setAction(ResourceUtils.getString(R.string.title_update), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DialogUtils.showUpdateDialog(getActivity(), data);
                        }
                    });
            snackbar.setActionTextColor(0xFFFF0000);
        }

        // isShown stops the same snackbar from being shown again when a later check also finds a
        // large gap.
        if (!snackbar.isShown()) {
            snackbar.show();
        }
    }
}
