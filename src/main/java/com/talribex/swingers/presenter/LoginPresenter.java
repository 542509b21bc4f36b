/*
 * Signs a user in. It reads the device id, transforms the password with ShNative.f, signs the
 * request with HashUtil and calls the login API. An ok reply stores the session and the account
 * name before the SignInView hears of it on the main thread. An HttpException is turned into a
 * failed sign-in that carries the server's response.
 */
package com.talribex.swingers.presenter;

import com.talribex.swingers.R;
import com.talribex.swingers.error.HttpException;
import com.talribex.swingers.model.response.LoginResponse;
import com.talribex.swingers.view.callback.SignInView;
import com.talribex.swingers.net.api.ApiClient;
import com.talribex.swingers.net.subscriber.LoadingObserver;
import com.talribex.swingers.provider.pref.AppPrefs;
import com.talribex.swingers.util.HashUtil;
import com.talribex.swingers.util.ScreenUtils;
import com.talribex.swingers.util.ShNative;
import com.talribex.swingers.util.UserSession;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class LoginPresenter extends BaseHttpPresenter<SignInView> {
    public void login(final String account, String password) {
        getView().showToast(R.string.signing_in);
        final String deviceId = ScreenUtils.getDeviceId(getView().getContext());
        String pwd = ShNative.f(password);
        // The sign is the hash of account, device id and transformed password joined in that
        // order. Changing the order changes the sign.
        String sign = HashUtil.hash(account + deviceId + pwd);
        // Raw LoadingObserver type, but its onSuccess still takes a LoginResponse.
        LoadingObserver observer = new LoadingObserver<LoginResponse>(getView()) {
            @Override
            public void onSuccess(LoginResponse response) {
            if (isViewAttached()) {
                if (response == null || !response.isOk()) {
                    getView().onSignInFailed(response);
                } else {
                    getView().onSignInSuccess(response);
                }
            }
            }

            @Override
            public void onError(Throwable t) {
                // An HttpException carries a response, so it is reported as a sign-in failure with
                // that response after the dialog is dismissed. Any other error goes to
                // LoadingObserver's own onError.
                if (t instanceof HttpException) {
                    if (isViewAttached()) {
                        getView().dismissDialog();
                        getView().onSignInFailed(((HttpException) t).getResponse());
                    }
                } else {
                    super.onError(t);
                }
            }
        };
        ApiClient.getApiService()
                .login(sign, account, deviceId, pwd)
                .subscribeOn(Schedulers.io())
                .doOnNext(new Consumer<LoginResponse>() {
                    @Override
                    public void accept(LoginResponse response) throws Exception {
                        if (response != null && response.isOk()) {
                            UserSession.getInstance().login(getView().getContext(), response);
                            AppPrefs.getInstance().setUserName(account);
                        }

                    }
                })
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        addDisposable(observer);
    }

}
