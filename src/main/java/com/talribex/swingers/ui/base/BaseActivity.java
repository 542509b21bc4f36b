package com.talribex.swingers.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.talribex.swingers.R;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.presenter.BasePresenter;
import com.talribex.swingers.ui.activity.DialogActivity;
import com.talribex.swingers.ui.activity.chat.IMManager;
import com.talribex.swingers.ui.activity.user.account.WelcomeActivity;
import com.talribex.swingers.ui.dialog.LoadingDialog;
import com.talribex.swingers.util.DialogUtils;
import com.talribex.swingers.util.IntentUtils;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.ToastUtils;
import com.talribex.swingers.util.UserSession;
import com.talribex.swingers.util.WeakMessageHandler;
import com.talribex.swingers.view.callback.AuthMarker;
import com.talribex.swingers.view.callback.BaseView;

import java.net.UnknownHostException;

/**
 * Parent of every screen. It builds the window from a root layout with a header container
 * (ll_header, holding the toolbar) and a content container (content_view), binds the views with
 * ButterKnife, ties the presenter to the lifecycle, and offers toasts, dialogs, a loading dialog
 * and a message handler. Screens that implement AuthMarker need a signed-in user.
 */
public abstract class BaseActivity extends AppCompatActivity implements BaseView, IMManager.ChatCommandListener {

    private ViewGroup rootView;

    private ViewGroup container;

    private BasePresenter presenter;

    private Unbinder unbinder;

    private Handler handler;

    private LoadingDialog loadingDialog;

    private boolean paused = true;

    private boolean restored;

    private boolean finishRequested;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so window fixes applied here are in place when the window is
        // set up.
        initRestoreState(savedInstanceState);
        super.onCreate(savedInstanceState);
        restored = savedInstanceState != null;
        handler = new ActivityHandler(this);

        setupStatusBar(savedInstanceState);
        if (shouldColorNavBar()) {
            setNavBarColor(getWindow());
        }

        LayoutInflater inflater = getLayoutInflater();
        rootView = inflateRootView(inflater, savedInstanceState);
        container = rootView.findViewById(R.id.ll_header);
        ViewGroup contentContainer = rootView.findViewById(R.id.content_view);
        if (contentContainer == null) {
            contentContainer = rootView;
        }

        // A root without a header container shows no header.
        if (container != null) {
            View header = createHeaderView(inflater, container, savedInstanceState);
            if (header != null && header.getParent() == null) {
                container.addView(header);
            }
        }
        // A content view inflated with attachToRoot is already in place.
        View content = createContentView(inflater, contentContainer, savedInstanceState);
        if (content != null && content.getParent() == null) {
            contentContainer.addView(content);
        }
        setContentView(rootView);

        unbinder = ButterKnife.bind(this);

        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        if (toolbar != null) {
            setupToolbar(toolbar);
        }

        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }

        if (this instanceof AuthMarker && !UserSession.getInstance().hasUserId()) {
            // A screen that needs an account was opened without one.
            Intent intent = new Intent(this, WelcomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else if (restored) {
            reloadAfterTrim();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
        if (presenter != null) {
            presenter.destroy();
            presenter.clearView(false);
        }
        // Views stay bound: screens use them after super.onDestroy() (VoiceMatchCallActivity's timer).
        super.onDestroy();
    }

    /**
     * With setFinishRequested(true), finishing the last screen of the task opens the home screen
     * instead of leaving the app.
     */
    @Override
    public void finish() {
        if (finishRequested && isTaskRoot()) {
            IntentUtils.startMainActivity(this);
        }
        super.finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (handleMenuItem(item.getItemId())) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Menu item hook; the home (back) item closes the screen.
     */
    public boolean handleMenuItem(int itemId) {
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return false;
    }

    // region window building hooks

    /**
     * Reads what the screen needs from the intent or the saved state, before super.onCreate.
     */
    protected void initRestoreState(Bundle savedInstanceState) {
    }

    protected void setupStatusBar(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ResourceUtils.getColor(this, R.color.statusBarColor));
        }
    }

    /**
     * When false, setNavBarColor is not called.
     */
    protected boolean shouldColorNavBar() {
        return true;
    }

    protected void setNavBarColor(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            window.setNavigationBarColor(ResourceUtils.getColor(this, R.color.navigation_bar));
        }
    }

    /**
     * The window's root. Ids ll_header (header container) and content_view (content container) are
     * looked up in it; without content_view the content goes straight into the root.
     */
    protected ViewGroup inflateRootView(LayoutInflater inflater, Bundle savedInstanceState) {
        return (ViewGroup) inflater.inflate(R.layout.layout_base_activity, null);
    }

    /**
     * The header put into ll_header; by default the toolbar. A header holding a view with id
     * toolbar gets setupToolbar.
     */
    protected View createHeaderView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_activity_toolbar, container, false);
    }

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract BasePresenter createPresenter();

    /**
     * Makes the toolbar the action bar, with the screen title and a back arrow that closes the
     * screen.
     */
    protected void setupToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Called at the end of onCreate when the screen is rebuilt from saved state, for example after
     * the process was dropped to free memory.
     */
    public void reloadAfterTrim() {
    }

    // endregion

    public ViewGroup getRootView() {
        return rootView;
    }

    /**
     * Adds a view on top of the root's content.
     */
    protected void addToRoot(View view) {
        rootView.addView(view);
    }

    /**
     * The header container (ll_header), or null when the root has none.
     */
    public ViewGroup getContainer() {
        return container;
    }

    public BasePresenter getPresenter() {
        return presenter;
    }

    public Activity getActivity() {
        return this;
    }

    public Context getActivityContext() {
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View container, int id) {
        return (T) container.findViewById(id);
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * True when the screen was created from saved state.
     */
    public boolean isRestored() {
        return restored;
    }

    public boolean isFromPush() {
        return getIntent() != null && getIntent().getBooleanExtra("from_push", false);
    }

    public void setFinishRequested(boolean finishRequested) {
        this.finishRequested = finishRequested;
    }

    public void launchActivity(Class<? extends Activity> clz) {
        startActivity(new Intent(this, clz));
    }

    public void hideSoftKeyboard() {
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }
    }

    // region toasts and dialogs

    @Override
    public void showToast(@StringRes int stringId) {
        showToastResource(stringId);
    }

    public void showToastResource(@StringRes int resId) {
        if (!isFinishing()) {
            ToastUtils.show(this, resId);
        }
    }

    public void showToast(String message) {
        if (!isFinishing() && !TextUtils.isEmpty(message)) {
            ToastUtils.show(this, message, Toast.LENGTH_SHORT);
        }
    }

    /**
     * The server message wins; a null response or an empty message shows resId.
     */
    public void showResponseMessage(HttpResponse response, @StringRes int resId) {
        if (response != null && !TextUtils.isEmpty(response.getMsg())) {
            showToast(response.getMsg());
        } else {
            showToastResource(resId);
        }
    }

    /**
     * Shows the server message, if any.
     */
    public void showResponseData(HttpResponse response) {
        if (response != null) {
            showToast(response.getMsg());
        }
    }

    public void showMessageDialog(String message) {
        if (!isFinishing() && !isDestroyed() && message != null) {
            DialogUtils.showMessageDialog(this, null, message, null, false);
        }
    }

    public void showMessageDialog(@StringRes int resId) {
        showMessageDialog(getString(resId));
    }

    public void showLoadingDialog(String message) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // One dialog is created lazily and reused; later calls only replace its message.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.setMessage(message);
        loadingDialog.show();
    }

    public void showLoadingDialog(@StringRes int resId) {
        showLoadingDialog(getString(resId));
    }

    public void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing() && !isDestroyed()) {
            loadingDialog.cancel();
        }
    }

    public void hideLoading() {
        hideLoadingDialog();
    }

    @Override
    public void dismissDialog() {
        hideLoadingDialog();
    }

    @Override
    public void onException(Throwable throwable) {
        if (throwable == null) {
            return;
        }
        // A DNS failure gets a fixed message; other exceptions show their own, if any.
        if (throwable instanceof UnknownHostException) {
            showToastResource(R.string.network_denied);
        } else {
            showToast(throwable.getMessage());
        }
    }

    @Override
    public void onHttpError(HttpResponse httpResponse) {
        showResponseData(httpResponse);
    }

    /**
     * An error response: its message is shown.
     */
    public void onErrorResponse(HttpResponse response) {
        showResponseData(response);
    }

    // endregion

    // region IM system commands

    /**
     * The server signed this account out: the session is cleared and the welcome screen shows
     * the reason.
     */
    @Override
    public void onLogoutMessage(final String message) {
        UserSession.getInstance().logout(this, new UserSession.LogoutCallback() {
            @Override
            public void onSuccess() {
                goWelcome(message);
            }

            @Override
            public void onError() {
                goWelcome(message);
            }
        });
    }

    private void goWelcome(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(BaseActivity.this, WelcomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                if (!TextUtils.isEmpty(message)) {
                    DialogActivity.startDialog(BaseActivity.this, message);
                }
                finish();
            }
        });
    }

    /**
     * A user was blocked; screens about that user override this.
     */
    public void onUserBlocked(String userId) {
    }

    @Override
    public void onRemoveConversation(String uid) {
        IMManager.getInstance().deleteConversationAsync(uid);
    }

    /**
     * The server asked the client to reload: the screen is rebuilt.
     */
    @Override
    public void onReload() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    recreate();
                }
            }
        });
    }

    // endregion

    // region message handler

    protected void onHandleMessage(Message msg) {
    }

    protected void sendMessage(Message msg) {
        handler.sendMessage(msg);
    }

    protected void sendMessageDelayed(Message msg, long delayMillis) {
        handler.sendMessageDelayed(msg, delayMillis);
    }

    protected void sendEmptyMessageDelayed(int what, long delayMillis) {
        handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    protected void removeMessages(int what) {
        handler.removeMessages(what);
    }

    /**
     * Messages reach onHandleMessage only while the activity is alive.
     */
    private static class ActivityHandler extends WeakMessageHandler<BaseActivity> {
        ActivityHandler(BaseActivity activity) {
            super(activity);
        }

        @Override
        public void onMessageReceived(Handler handler, Message msg, BaseActivity activity) {
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                activity.onHandleMessage(msg);
            }
        }
    }

    // endregion
}
