/*
 * Shows a dialog while it logs the current session user into chat through IMManager, starting once
 * the hosting activity is created. A login error with code 204 or 207 makes a server request for
 * new chat credentials. RegisterHandler stores those credentials on the session user and calls
 * loginChat again, up to three times. Any other error, or a fourth 204/207 error, dismisses the
 * dialog and toasts the code. Both handlers reach the dialog through weak references and stop if
 * it has been collected. The optional listener hears every success and every error before the
 * dialog decides what to do.
 */
package com.talribex.swingers.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.talribex.swingers.R;
import com.talribex.swingers.net.api.ApiClient;
import com.talribex.swingers.net.subscriber.SafeObserver;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.model.response.EaseMobRegistResponse;
import com.talribex.swingers.ui.activity.chat.IMManager;
import com.talribex.swingers.ui.base.BaseActivity;
import com.talribex.swingers.util.UserSession;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

public class ChatLoginDialog extends BaseDialogFragment {

    /**
     * Counts re-registration attempts triggered by 204 or 207 errors; it only ever goes up, so the
     * cap of three covers the whole life of this instance.
     */
    private int retryCount;
    /**
     * Optional callback, read each time a login result arrives, so it can be set any time before
     * the login finishes.
     */
    private ChatLoginListener listener;

    public ChatLoginDialog() {
    }

    public static ChatLoginDialog newInstance() {
        return new ChatLoginDialog();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.d_chat_login, container, false);
    }

    /**
     * Requests chat credentials on an IO thread and delivers the response on the main thread to
     * RegisterHandler, which restarts the login on success.
     */
    private void registerEaseMob() {
        ApiClient.getApiService().registEaseMob()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new RegisterHandler(this));
    }

    /**
     * Holds the dialog weakly so the dialog can be collected while the request is still in flight.
     */
    private static class RegisterHandler extends SafeObserver<EaseMobRegistResponse> {

        private WeakReference<ChatLoginDialog> dialogRef;

        RegisterHandler(ChatLoginDialog dialog) {
            this.dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void onSuccess(EaseMobRegistResponse response) {
            if (dialogRef.get() == null) {
                return;
            }
            ChatLoginDialog dialog = dialogRef.get();
            // A detached dialog has no activity to toast in, so the response is dropped.
            if (dialog.isDetached()) {
                return;
            }
            // Credentials go onto the session user before loginChat, because loginChat passes that
            // same UserSession user to IMManager.
            if (response != null && response.isOk()) {
                User user = UserSession.getInstance().getCurrentUser();
                user.easemob_account = response.getEasemobAccount();
                user.easemob_pwd = response.getEasemobPwd();
                dialog.loginChat();
            } else {
                // A null or failed response ends the flow with no retry. The server-error toast
                // shows only when the host is a BaseActivity.
                FragmentActivity activity = dialog.getActivity();
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).showToastResource(R.string.common_server_error);
                }
                // Allowing state loss avoids an exception if the activity has already saved its
                // state.
                dialog.dismissAllowingStateLoss();
            }
        }
    }

    /**
     * Each call builds a fresh ChatLoginHandler bound to this dialog, so a restarted login reports
     * back here.
     */
    public void loginChat() {
        IMManager.getInstance().loginEasemob(UserSession.getInstance()
            .getCurrentUser(), new ChatLoginHandler(this));
    }

    /**
     * The toasts below are posted with runOnUiThread, so they run on the main thread whichever
     * thread delivers the callback.
     */
    private static class ChatLoginHandler implements IMManager.LoginListener {

        private WeakReference<ChatLoginDialog> dialogRef;

        ChatLoginHandler(ChatLoginDialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void onLoginSuccess() {
            if (dialogRef.get() == null) {
                return;
            }
            ChatLoginDialog dialog = dialogRef.get();
            // The activity is captured before the dialog dismisses itself, so the toast can still
            // use it afterwards.
            final FragmentActivity activity = dialog.getActivity();
            if (dialog.listener != null) {
                dialog.listener.onSuccess();
            }
            dialog.dismissAllowingStateLoss();
            if (activity instanceof BaseActivity) {
                final BaseActivity baseActivity = ((BaseActivity) activity);
                // A destroyed activity is skipped so nothing is posted into it.
                if (!baseActivity.isDestroyed()) {
                    baseActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The connection is checked again when the runnable runs, so the
                            // success toast appears only if the client is still connected.
                            if (IMManager.getInstance().isConnected()) {
                                // 展示一条消息
                                baseActivity.showToastResource(R.string.chat_connect_successful);
                            }
                        }
                    });
                }
            }
        }

        @Override
        public void onLoginError(final int code, final String message) {
            if (dialogRef.get() == null) {
                return;
            }
            final ChatLoginDialog dialog = dialogRef.get();
            final FragmentActivity activity = dialog.getActivity();
            if (dialog.listener != null) {
                dialog.listener.onError(code, message);
            }

            // Only these two codes lead to re-registration. Example: the first three such errors
            // find retryCount 0, 1 and 2 and each calls registerEaseMob. The fourth error finds 3,
            // gives up and toasts "error:" plus the code.
            if (code == 204 || code == 207) {
                // 重连三次以后， 就直接展示错误界面，否则尝试重新注册后登录；
                if (dialog.retryCount >= 3) {

                    dialog.dismissAllowingStateLoss();
                    if (activity instanceof BaseActivity) {
                        final BaseActivity baseActivity = ((BaseActivity) activity);
                        if (!baseActivity.isDestroyed()) {
                            baseActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // 展示一条消息
                                    baseActivity.showToast("error:" + code);
                                }
                            });
                        }
                    }
                } else {
                    dialog.registerEaseMob();
                    dialog.retryCount++;
                }
            } else {
                // Any other code closes the dialog at once and shows the raw code, with no retry.
                dialog.dismissAllowingStateLoss();
                if (activity instanceof BaseActivity) {
                    final BaseActivity baseActivity = ((BaseActivity) activity);
                    if (!baseActivity.isDestroyed()) {
                        baseActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // 展示一条消息
                                baseActivity.showToast("error:" + code);
                            }
                        });
                    }
                }
            }
        }
    }

    public void setListener(ChatLoginListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The login starts here rather than at construction, so the handlers can already reach
        // getActivity.
        loginChat();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the listener means a login callback that arrives late no longer reaches the
        // caller.
        this.listener = null;
    }

    /**
     * onError receives the IMManager code and message before the retry decision, so it can fire
     * several times for one dialog.
     */
    public interface ChatLoginListener {
        void onSuccess();

        void onError(int code, String message);
    }
}
