/*
 * Submits an email change with a verification code and password. The device id comes from
 * ScreenUtils, the password passes through ShNative.f, and sign is hashed over the joined request
 * values before modifyEmail is called and observed on the Android main thread.
 */
package com.talribex.swingers.presenter;

import com.talribex.swingers.R;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.net.api.ApiClient;
import com.talribex.swingers.net.subscriber.LoadingObserver;
import com.talribex.swingers.util.ScreenUtils;
import com.talribex.swingers.util.ShNative;
import com.talribex.swingers.util.HashUtil;
import com.talribex.swingers.view.callback.ModifyView;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class ModifyEmailPresenter extends BaseHttpPresenter<ModifyView> {

    public void modifyEmail(String email, String code, String password) {
        getView().showToast(R.string.comm_loading);
        // The same deviceId feeds both the hash input and the request, so it is read once.
        String deviceId = ScreenUtils.getDeviceId(getView().getContext());
        String newPassword = ShNative.f(password);
        // The hash input is deviceId, email, code, then the transformed password, in that order.
        // The raw password is not part of it. For example, "d1", "138" and "42" give "d113842"
        // followed by newPassword.
        String sign = HashUtil.hash(deviceId + email + code + newPassword);
        ApiClient.getApiService().modifyEmail(sign, deviceId, email, code, newPassword)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadingObserver<HttpResponse>(getView()) {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        if (isViewAttached()) {
                            // HttpResponse.isResponseOk decides success; every other case goes to
                            // onModifyFailed, and nothing reaches the view once it has detached.
                            if (HttpResponse.isResponseOk(response)) {
                                getView().onModifySucceeded(response);
                            } else {
                                getView().onModifyFailed(response);
                            }
                        }
                    }
                });
    }
}
