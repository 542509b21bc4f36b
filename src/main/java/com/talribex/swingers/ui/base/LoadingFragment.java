/*
 * Fragment base that builds its view from a root layout with a header container and a content
 * container, then switches that screen between content, loading, error and retry states.
 * onCreateView inflates the root and adds the subclass's optional header and required content
 * view. onActivityCreated looks up the state views and stubs, then checks that the presenter is a
 * BaseApiPresenter. The presenter is refreshed when the fragment is shown to the user and on each
 * retry tap. It gets onSuccessExtra when the fragment is hidden, and its finished and loading
 * flags are cleared when the view is destroyed.
 */
package com.talribex.swingers.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.jpush.client.android.R;

import com.talribex.swingers.presenter.BaseApiPresenter;
import com.talribex.swingers.presenter.BasePresenter;
import com.talribex.swingers.view.callback.BaseAuthView;
import com.talribex.swingers.ui.listener.OnRetryClickListener;
import com.talribex.swingers.util.ResourceUtils;

/**
 * A fragment that shows loading, error or retry views
 */
public abstract class LoadingFragment extends BaseFragment implements BaseAuthView{

    /**
     * Root of the fragment's layout, created in onCreateView and returned to the framework as the
     * fragment's view.
     */
    private View rootView;

    private BaseApiPresenter presenter;

    /**
     * The header container is looked up by R.id.ll_header and may be null if the root layout lacks
     * it; addHeaderView checks for that.
     */
    private LinearLayout headerContainer;

    /**
     * Found by R.id.content_view, the same id initViews uses for contentView, so hiding
     * contentView hides everything added here.
     */
    private LinearLayout contentContainer;

    // 重试按钮布局
    private ViewStub retryStub;

    // 加载失败布局
    private ViewStub errorStub;

    // 重试按钮布局
    private View retryView;

    // 加载失败布局
    private View errorView;

    // 加载失败文本
    private TextView errorText;

    // 加载成功布局
    private View contentView;

    // 加载中布局
    private View loadingView;

    /**
     * getView is null before onCreateView returns a view, in which case none of the references are
     * updated.
     */
    private void initViews() {
        final View view = getView();
        if (view != null) {
            contentView = findView(view, R.id.content_view);

            loadingView = findView(view, R.id.loading_view);

            errorStub = findView(view, R.id.view_load_error_stub);

            retryStub = findView(view, R.id.view_load_retry_stub);

            // Views inflated from the previous hierarchy's stubs are not in this one.
            errorView = null;
            retryView = null;

            // The hooks get the stubs before any inflation, so subclasses can set them up first.
            if (errorStub != null) {
                onErrorStubInflated(errorStub);
            }

            if (retryStub != null) {
                onRetryStubInflated(retryStub);
            }
        }
    }

    private void initPresenter() {
        final BasePresenter presenter = getPresenter();
        if (presenter instanceof BaseApiPresenter) {
            this.presenter = (BaseApiPresenter) presenter;
        } else {
            // A presenter of any other type makes onActivityCreated throw.
            throw new IllegalArgumentException("LoadingFragment must use a LoadingPresenter");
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
    public void onShownToUser() {
        // presenter is null until onActivityCreated has run, hence the checks in this method and
        // the lifecycle methods below.
        super.onShownToUser();
        if (presenter != null) {
            presenter.refresh();
        }
    }

    @Override
    public void onHiddenFromUser() {
        super.onHiddenFromUser();
        if (presenter != null) {
            presenter.onSuccessExtra();
        }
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

        // A ViewStub inflates only once; after initViews clears retryView, the new hierarchy's
        // stub is inflated again on the next call.
        if (retryView == null && retryStub != null) {
            retryView = retryStub.inflate();
            onRetryViewCreated(retryView);
        }

        if (retryView != null) {
            setViewVisible(retryView, true);

            final View retryButton = retryView.findViewById(R.id.btn_retry);
            if (retryButton != null) {
                // The listener is replaced on every call, and a tap runs reload.
                retryButton.setOnClickListener(new OnRetryClickListener() {
                    @Override
                    public void onClick(final int type) {
                        reload();
                    }
                });
            }
        }
    }

    @Override
    public void showMessage(final String msg) {
        setViewVisible(contentView, false);
        setViewVisible(loadingView, false);
        setViewVisible(retryView, false);

        // errorText is reassigned whenever a new error layout is inflated, so it follows the
        // current hierarchy.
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
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up before the presenter check, so the state methods have their targets
        // even if a presenter callback arrives soon after.
        initViews();
        initPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = createRootView(inflater, container, savedInstanceState);
        headerContainer = findView(rootView, R.id.ll_header);
        // contentContainer must be found here, because addContentView uses it without a null
        // check.
        contentContainer = findView(rootView, R.id.content_view);

        final View header = createHeaderView(inflater, container, savedInstanceState);
        final View content = createContentView(inflater, container, savedInstanceState);
        // The header is added before the content. A null header, which is the default, is skipped.
        addHeaderView(header);
        addContentView(content);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            // The presenter's finished and loading flags are cleared so that a later view starts
            // without leftover state.
            presenter.setFinished(false);
            presenter.setLoading(false);
        }
    }

    @Override
    public void onEmptyState() {
        setViewVisible(contentView, false);
        setViewVisible(loadingView, true);
        setViewVisible(errorView, false);
        setViewVisible(retryView, false);
    }

    protected void addContentView(View contentView) {
        if (contentView != null) {
            contentContainer.addView(contentView);
        }
    }

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected void addHeaderView(View headerView) {
        if (headerView != null) {
            // A header is added only while the container is empty, so later calls cannot stack a
            // second header.
            if (headerContainer != null && headerContainer.getChildCount() == 0) {
                headerContainer.addView(headerView);
            }
        }
    }

    protected void setViewVisible(View view, boolean visible) {
        if (view != null) {
            if (visible) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.clearAnimation();
                view.setVisibility(View.GONE);
            }
        }
    }

    protected View createRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root layout's own layout parameters are dropped.
        return inflater.inflate(2131493008, null);
    }

    protected void onErrorStubInflated(ViewStub errorStub) {
    }

    protected void onRetryStubInflated(ViewStub retryStub) {
    }

    protected void onErrorViewCreated(View errorView) {
    }

    protected void onRetryViewCreated(View retryView) {
    }

    protected View createHeaderView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /**
     * The null check covers a retry tap that arrives before onActivityCreated has set the
     * presenter.
     */
    protected void reload() {
        if (presenter != null) {
            presenter.refresh();
        }
    }
}
