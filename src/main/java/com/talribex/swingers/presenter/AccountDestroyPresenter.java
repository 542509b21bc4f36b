/*
 * Sends an account-deletion request and routes the server's reply to BlockView callbacks. The
 * password passes through ShNative.f before it is hashed and sent. The result is observed on the
 * Android main thread, and the observer is registered with addDisposable.
 */
package com.talribex.swingers.presenter;

import com.talribex.swingers.R;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.net.api.ApiClient;
import com.talribex.swingers.net.subscriber.LoadingObserver;
import com.talribex.swingers.util.ShNative;
import com.talribex.swingers.util.HashUtil;
import com.talribex.swingers.view.callback.BlockView;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class AccountDestroyPresenter extends BaseHttpPresenter<BlockView> {

    public void destroyAccount(String reason, String password) {
        getView().showToast(R.string.comm_loading);
        // Only the transformed password goes into sign; reason is sent without being part of it.
        String pwd = ShNative.f(password);
        String sign = HashUtil.hash(pwd);
        LoadingObserver<HttpResponse> load = new LoadingObserver<HttpResponse>(getView()) {
            @Override
            public void onSuccess(HttpResponse response) {
                // The view is only touched while it is still attached; a null response, or one
                // that is not ok, goes to onUnblockFailed.
                if (isViewAttached()) {
                    if (response != null && response.isOk()) {
                        getView().onBlockFailed(response);
                    } else {
                        getView().onUnblockFailed(response);
                    }
                }
            }
        };
        // The argument order here is sign, password, then reason. The password is already
        // transformed.
        ApiClient.getApiService().destroyAccount(sign, pwd, reason)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(load);
        addDisposable(load);
    }
}
