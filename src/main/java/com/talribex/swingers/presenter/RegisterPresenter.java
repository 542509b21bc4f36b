package com.talribex.swingers.presenter;

import com.talribex.swingers.R;
import com.talribex.swingers.error.HttpException;
import com.talribex.swingers.model.response.LoginResponse;
import com.talribex.swingers.model.response.UpdateResponse;
import com.talribex.swingers.view.callback.LoginView;
import com.talribex.swingers.net.subscriber.LoadingObserver;
import com.talribex.swingers.net.subscriber.SafeObserver;
import com.talribex.swingers.net.api.ApiClient;
import com.talribex.swingers.provider.pref.AppPrefs;
import com.talribex.swingers.util.HashUtil;
import com.talribex.swingers.util.ScreenUtils;
import com.talribex.swingers.util.ShNative;
import com.talribex.swingers.util.UserSession;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class RegisterPresenter extends BaseHttpPresenter<LoginView> {

    @Override
    public void destroy() {
        super.destroy();
    }

    /**
     * The signature hashes the device id, email, email code and transformed password
     * concatenated in that order. The same values go out as separate fields, so both sides must
     * agree on the order.
     */
    public void register(final String email, String emailCode, String password) {
        getView().showToast(R.string.verifying);
        String deviceId = ScreenUtils.getDeviceId(getView().getContext());
        String psw = ShNative.f(password);
        String sign = HashUtil.hash(deviceId+email+emailCode+psw);
        LoadingObserver<LoginResponse> observer = new LoadingObserver<LoginResponse>(getView()) {
            @Override
            public void onSuccess(LoginResponse response) {
                if (isViewAttached()) {
                    if (response == null || !response.isOk()) {
                        getView().onRegisterFailed(response);
                    } else {
                        getView().onLoginSuccess(response);
                    }
                }
            }

            @Override
            public void onError(Throwable t) {
                // For HttpException, super.onError is skipped. The dialog is therefore dismissed
                // here, and the error's parsed response goes to the view.
                if (t instanceof HttpException) {
                    if (isViewAttached()) {
                        getView().dismissDialog();
                        getView().onRegisterFailed(((HttpException) t).getResponse());
                    }
                } else {
                    super.onError(t);
                }
            }

        };
        // doOnNext runs on the io thread before observeOn. Session and username are stored before
        // onLoginSuccess reaches the view.
        ApiClient.getApiService().register(sign, deviceId, email, emailCode, psw)
                .subscribeOn(Schedulers.io())
                .doOnNext(new Consumer<LoginResponse>() {
                    @Override
                    public void accept(LoginResponse response) throws Exception {
                        // Nothing is persisted for a null or failed response.
                        if (response != null && response.isOk()) {
                            UserSession.getInstance().login(getView().getContext(), response);
                            AppPrefs.getInstance().setUserName(email);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        addDisposable(observer);
    }

    public void checkUpdate() {
        // SafeObserver is built without the view, unlike the LoadingObserver used for register.
        SafeObserver<UpdateResponse> observer = new SafeObserver<UpdateResponse>() {
            @Override
            public void onSuccess(UpdateResponse response) {
                if(isViewAttached()) {
                    if(response == null || !response.isOk()) {
                        getView().onLoginFailed(response);
                    } else {
                        getView().onUpdateReceived(response);
                    }
                }
            }
        };
        ApiClient.getApiService().getUpdate()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        addDisposable(observer);
    }
}
