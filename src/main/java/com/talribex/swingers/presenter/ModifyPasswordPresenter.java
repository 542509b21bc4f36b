package com.talribex.swingers.presenter;

import com.talribex.swingers.R;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.net.api.ApiClient;
import com.talribex.swingers.net.subscriber.LoadingObserver;
import com.talribex.swingers.util.ScreenUtils;
import com.talribex.swingers.util.ShNative;
import com.talribex.swingers.util.HashUtil;
import com.talribex.swingers.view.callback.ModifyPasswordView;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class ModifyPasswordPresenter extends BaseHttpPresenter<ModifyPasswordView> {

    public void modifyPassword(String oldPassword, String newPassword) {
        getView().showToast(R.string.comm_loading);
        // The device id feeds both sign and the request.
        String deviceId = ScreenUtils.getDeviceId(getView().getContext());
        String oldPwd = ShNative.f(oldPassword);
        String newPwd = ShNative.f(newPassword);
        // The hash input order is deviceId, newPwd, oldPwd, while the call passes oldPwd before
        // newPwd. For example, "d1", "hi" and "bob" give "d1hibob". Keep both orders in step.
        String sign = HashUtil.hash(deviceId + newPwd + oldPwd);
        ApiClient.getApiService().resetPasswordLogined(sign, deviceId, oldPwd, newPwd)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadingObserver<HttpResponse>(getView()) {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        // Responses that arrive after the view detaches are dropped.
                        if (isViewAttached()) {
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
