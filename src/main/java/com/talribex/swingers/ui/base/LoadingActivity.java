/*
 * Activity base that switches one screen between four states: content, loading, error message and
 * retry. When the content changes, the content and loading views and the two ViewStubs are looked
 * up. The error and retry layouts are inflated from their stubs only the first time they are
 * needed. The BaseAuthView callbacks choose which view is shown: onRetry shows content,
 * onEmptyState shows the loading view, showMessage shows the error text, and onSessionExpired
 * shows the retry layout. The presenter, which must be a BaseApiPresenter, is refreshed in onStart
 * and on each retry tap, and gets onSuccessExtra in onStop.
 */
package com.talribex.swingers.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import cn.jpush.client.android.R;

import com.talribex.swingers.presenter.BaseApiPresenter;
import com.talribex.swingers.presenter.BasePresenter;
import com.talribex.swingers.view.callback.BaseAuthView;
import com.talribex.swingers.ui.listener.OnRetryClickListener;
import com.talribex.swingers.util.ResourceUtils;

/**
 * 带加载状态的Activity
 */
public abstract class LoadingActivity extends BaseActivity implements BaseAuthView{

    private BaseApiPresenter presenter;

    // 重试按钮布局
    private ViewStub retryStub;

    // 加载失败的View
    private ViewStub errorStub;

    // 重试按钮布局
    private View retryView;

    //加载失败的View
    private View errorView;

    // 加载失败文本
    private TextView errorText;

    // 加载成功的View
    private View contentView;

    // 加载中的View
    private View loadingView;

    /**
     * Runs from onContentChanged, so the references always come from the current content
     * hierarchy. Any of them may be null if the layout lacks that id.
     */
    private void initViews() {
        contentView = findView(getRootView(), R.id.content_view);

        loadingView = findView(getRootView(), R.id.loading_view);

        errorStub = findView(getRootView(), R.id.view_load_error_stub);

        retryStub = findView(getRootView(), R.id.view_load_retry_stub);

        // The hooks receive the stubs themselves, before anything is inflated from them.
        if (errorStub != null) {
            onErrorStubInflated(errorStub);
        }

        if (retryStub != null) {
            onRetryStubInflated(retryStub);
        }
    }

    private void initPresenter() {
        final BasePresenter presenter = getPresenter();
        if (presenter instanceof BaseApiPresenter) {
            this.presenter = (BaseApiPresenter) presenter;
        } else {
            // Any presenter that is not a BaseApiPresenter makes onCreate throw.
            throw new IllegalArgumentException("LoadingActivity must use a LoadingPresenter");
        }
    }

    @Override
    public void onRetry() {
        setViewVisible(contentView, true);
        setViewVisible(loadingView, false);
        setViewVisible(errorView, false);
        setViewVisible(retryView, false);
    }

    @Override
    public String getFallbackMessage() {
        return ResourceUtils.getString(2131821038);
    }

    @Override
    public void onSessionExpired() {
        setViewVisible(contentView, false);
        setViewVisible(loadingView, false);
        setViewVisible(errorView, false);

        // A ViewStub can be inflated only once, so the retry layout is inflated on the first call
        // and the stored view is reused afterwards.
        if (retryView == null && retryStub != null) {
            retryView = retryStub.inflate();
            onRetryViewCreated(retryView);
        }

        if (retryView != null) {
            setViewVisible(retryView, true);

            final View retryButton = retryView.findViewById(R.id.btn_retry);
            if (retryButton != null) {
                // The click listener is set on every call, replacing the previous one; a tap leads
                // to presenter.refresh through reload.
                retryButton.setOnClickListener(new OnRetryClickListener() {
                    @Override
                    public void onClick(final int type) {
                        reload();
                    }
                });
            }
        }
    }

    private void setViewVisible(View view, boolean visible) {
        if (view != null) {
            if (visible) {
                view.setVisibility(View.VISIBLE);
            } else {
                // The animation is cleared before hiding, so a running animation does not keep
                // drawing a view that is GONE.
                view.clearAnimation();
                view.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showMessage(String msg) {
        setViewVisible(contentView, false);
        setViewVisible(loadingView, false);
        setViewVisible(retryView, false);

        // errorText is looked up only when the error layout is first inflated; later calls just
        // replace its text.
        if (errorView == null && errorStub != null) {
            errorView = errorStub.inflate();
            errorText = findView(errorView, R.id.text_load);
            onErrorViewCreated(errorView);
        }

        if (errorView != null) {
            setViewVisible(errorView, true);
            if (errorText != null) {
                errorText.setText(msg);
            }
        }
    }

    @Override
    protected ViewGroup inflateRootView(final LayoutInflater inflater, final Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's root layout parameters are not applied.
        return (ViewGroup) inflater.inflate(2131492911, null);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        initViews();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPresenter();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The data is refreshed each time the activity comes to the foreground, not only on first
        // creation.
        presenter.refresh();
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.onSuccessExtra();
    }

    /**
     * The loading view is shown here, and content, error and retry are hidden.
     */
    @Override
    public void onEmptyState() {
        setViewVisible(contentView, false);
        setViewVisible(loadingView, true);
        setViewVisible(errorView, false);
        setViewVisible(retryView, false);
    }

    protected void onErrorStubInflated(ViewStub errorStub) {
    }

    protected void onRetryStubInflated(ViewStub retryStub) {
    }

    protected void onErrorViewCreated(View errorView) {
    }

    protected void onRetryViewCreated(View retryView) {
    }

    protected void reload() {
        // Used by the retry button; subclasses can override it to reload differently.
        presenter.refresh();
    }
}
