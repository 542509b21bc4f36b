/*
 * Shared base for the app's fragments that provides presenter setup and teardown, view binding,
 * toasts and dialogs for errors and loading, an event bus link, a message handler and visibility
 * tracking. onActivityCreated caches the host activity, registers on the bus, builds the handler
 * and sets created, and most helpers do nothing while activity or handler is still null.
 * onViewCreated binds views and attaches the presenter from createPresenter, and onDestroyView
 * destroys the presenter, clears its view and unbinds. setUserVisibleHint records visibility and
 * fires onShownToUser or onHiddenFromUser, which subclasses and nested fragments build on.
 */
package com.talribex.swingers.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.talribex.swingers.R;
import com.talribex.swingers.presenter.BasePresenter;
import com.talribex.swingers.view.callback.BaseView;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.ui.dialog.LoadingDialog;
import com.talribex.swingers.util.BusUtil;
import com.talribex.swingers.util.DialogUtils;
import com.talribex.swingers.util.StringUtil;
import com.talribex.swingers.util.ToastUtils;
import com.talribex.swingers.util.WeakMessageHandler;

import java.net.UnknownHostException;
import java.util.List;

public abstract class BaseFragment extends Fragment implements BaseView {

    /**
     * Host activity cached in onActivityCreated; null until then, and the dialog and toast helpers
     * check it first.
     */
    protected Activity activity;
    /**
     * Created in onActivityCreated; sendMessage, sendMessageDelayed and removeMessages do nothing
     * while it is null.
     */
    protected Handler handler;
    protected boolean userVisible = false;
    /**
     * Set last in onActivityCreated; dispatchEvent ignores events until it is true.
     */
    protected boolean created = false;
    /**
     * True from construction and after onPause, false only between onResume and onPause.
     */
    private boolean paused = true;
    private LoadingDialog loadingDialog;
    private Unbinder unbinder;
    private BasePresenter presenter;

    /**
     * Forwards an event to each direct child that is a BaseFragment; their dispatchEvent repeats
     * this, so an event travels down the whole nested tree of base fragments, while children of
     * other types are skipped along with their subtrees.
     */
    private void dispatchToChildren(int what, Object obj) {
        FragmentManager fragmentManager = getChildFragmentManager();
        if (fragmentManager != null) {
            List<Fragment> fragments = fragmentManager.getFragments();
            if (fragments != null && !fragments.isEmpty()) {
                for (Fragment f : fragments) {
                    if (f instanceof BaseFragment) {
                        ((BaseFragment) f).dispatchEvent(what, obj);
                    }
                }
            }
        }
    }

    /**
     * Creates the presenter at most once; if createPresenter returns null the field stays null,
     * and creation is tried again on the next onViewCreated.
     */
    private void ensurePresenter() {
        if (presenter == null) {
            presenter = createPresenter();
        }
    }

    protected abstract BasePresenter createPresenter();

    @Override
    public void onHttpError(HttpResponse response) {
        if (response != null) {
            String msg = response.getMsg();
            if (!StringUtil.isEmpty(msg)) {
                showToastMessage(msg);
            }
        }
    }

    /**
     * True only when this fragment and every ancestor have userVisible set; for example a visible
     * child inside a hidden parent gives false. Each ancestor must be a BaseFragment, because the
     * parent is cast.
     */
    protected boolean isVisibleChain() {
        BaseFragment vf = this;
        do {
            if (!vf.userVisible) return false;
            Fragment fragment = vf.getParentFragment();
            if (fragment == null) {
                return true;
            }
            vf = (BaseFragment) fragment;
        } while (true);
    }

    /**
     * Hook a parent tab fragment calls on its current page when the parent is shown; empty here.
     */
    public void onVisibleChild() {

    }

    protected void navigateTo(Class<?> clz) {
        Intent intent = new Intent(activity, clz);
        startActivity(intent);
    }

    public boolean isUserVisible() {
        return userVisible;
    }

    /**
     * Shows the server message in a dialog when present, else the resource string, so a null bean
     * or an empty message still gives the user feedback.
     */
    public void showResponseError(HttpResponse bean, @StringRes int resId) {
        if (bean != null) {
            if (TextUtils.isEmpty(bean.getMsg())) {
                showResDialog(resId);
            } else {
                showDialog(bean.getMsg());
            }
        } else {
            showResDialog(resId);
        }
    }

    public void showLoading(int resId) {
        showLoadingDialog(getString(resId));
    }

    public void showDialog(String message) {
        if (activity != null && message != null) {
            DialogUtils.showMessageDialog(activity, null, message, null, false);
        }
    }

    @Override
    public void dismissDialog() {
        // Cancels only while the host activity is alive and the dialog is showing; otherwise
        // nothing happens.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            if (loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                }
            }
        }
    }

    protected <T extends View> T findView(View container, int id) {
        return container.findViewById(id);
    }

    public void finishActivity() {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Does not act on the event itself, only passes it on, and nothing passes while this fragment
     * is not created or not added. Subclasses that override it should call super so children keep
     * receiving events.
     */
    public void dispatchEvent(int what, Object obj) {
        if (!created || !isAdded())
            return;

        dispatchToChildren(what, obj);
    }

    public void showToastRes(@StringRes int resId) {
        showToastDuration(resId, Toast.LENGTH_SHORT);
    }

    @Override
    public void showToast(@StringRes int stringId) {
        showToastRes(stringId);
    }

    /**
     * The server message wins; a null response or an empty message shows resId.
     */
    public void toastResponse(HttpResponse response, @StringRes int resId) {
        if (response != null && !TextUtils.isEmpty(response.getMsg())) {
            showToastMessage(response.getMsg());
        } else {
            showToastRes(resId);
        }
    }

    protected BasePresenter getPresenter() {
        return presenter;
    }

    public void showToastDuration(@StringRes int resId, int duration) {
        if (activity != null) {
            ToastUtils.show(activity, resId, duration);
        }
    }

    /**
     * Returns the host activity, so it is null whenever the fragment is not attached.
     */
    @Override
    public Context getContext() {
        return getActivity();
    }
    protected void removeMessages(int message) {
        if (handler != null) {
            handler.removeMessages(message);
        }
    }

    @Override
    public void onException(Throwable e) {
        // An UnknownHostException always shows the network_denied string; other errors toast their
        // message, and a null throwable or an empty message shows nothing.
        if (e != null) {
            if (e instanceof UnknownHostException) {
                showToastRes(R.string.network_denied);
            } else {
                String msg = e.getMessage();
                if (!TextUtils.isEmpty(msg)) {
                    showToastMessage(msg);
                }
            }
        }
    }

    protected void sendMessage(int message) {
        if (handler != null) {
            handler.sendEmptyMessage(message);
        }
    }

    protected void sendMessageDelayed(int message, long delay) {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(message, delay);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // created is set last, after activity and handler exist, so code gated on created can rely
        // on both.
        BusUtil.register(this);
        activity = getActivity();
        handler = new WeakFragmentHandler(this);
        created = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusUtil.unregister(this);
        // The loading dialog is cancelled here as well, since the fragment may be destroyed while
        // it is showing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is destroyed and then its view cleared, passing whether the instance is
        // retained; the field itself is kept, so ensurePresenter reuses the same presenter when a
        // new view is created.
        if (presenter != null) {
            presenter.destroy();
            presenter.clearView(getRetainInstance());
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        BusUtil.pause(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        BusUtil.resume(this);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (view != null) {
            // Views are bound before the presenter is attached, so bound fields are already set
            // when the presenter receives this view.
            unbinder = ButterKnife.bind(this, view);
        }
        ensurePresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    protected void handleMessage(Message msg) {

    }

    /**
     * One LoadingDialog is made lazily and reused; each call only updates its message and shows it
     * again, and nothing happens once the activity is finishing or destroyed.
     */
    public void showLoadingDialog(String msg) {
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(activity);
            }
            loadingDialog.setMessage(msg);
            loadingDialog.show();
        }
    }

    public void showResDialog(@StringRes int msg) {
        if (activity != null) {
            DialogUtils.showMessageDialog(activity, null, getString(msg), null, false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The flag is updated before the hooks run, so isUserVisible and isVisibleChain already
        // report the new state inside them.
        userVisible = isVisibleToUser;
        if (isVisibleToUser) {
            onShownToUser();
        } else {
            onHiddenFromUser();
        }
    }

    public void onHiddenFromUser() {

    }

    public void onShownToUser() {

    }

    public void showToastMessage(String message) {
        showToastMessageDuration(message, Toast.LENGTH_SHORT);
    }
    public boolean isPaused() {
        return paused;
    }

    public void showToastMessageDuration(String message, int duration) {
        if (activity != null) {
            ToastUtils.show(activity, message, duration);
        }
    }

    public boolean isLazyLoad() {
        return false;
    }

    private static class WeakFragmentHandler extends WeakMessageHandler<BaseFragment> {
        private WeakFragmentHandler(BaseFragment referent) {
            super(referent);
        }

        @Override
        public void onMessageReceived(Handler handler, Message msg, BaseFragment referent) {
            // Messages that arrive after the fragment is removed are dropped instead of reaching
            // handleMessage.
            if (referent.isAdded()) {
                referent.handleMessage(msg);
            }
        }

    }
}
