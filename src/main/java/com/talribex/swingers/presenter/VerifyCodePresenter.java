package com.talribex.swingers.presenter;

import android.content.Context;

import com.talribex.swingers.R;
import com.talribex.swingers.model.response.GetVerifyCodeResponse;
import com.talribex.swingers.view.callback.VerifyCodeView;
import com.talribex.swingers.net.api.ApiClient;
import com.talribex.swingers.net.subscriber.LoadingObserver;
import com.talribex.swingers.util.HashUtil;
import com.talribex.swingers.util.ScreenUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class VerifyCodePresenter extends BaseHttpPresenter<VerifyCodeView> {

    public void release() {
        release(false);
    }

    /**
     * destroy() runs first, so pending requests of this presenter are dropped before the view is
     * cleared.
     */
    public void release(boolean clearView) {
        destroy();
        clearView(clearView);
    }


    /**
     * The sign hashes device id, email and type in that order. The same three values are sent with
     * the request.
     */
    public void requestEmailCode(Context context, String email, final String type) {
        getView().showToast(R.string.verifying);
        String deviceId = ScreenUtils.getDeviceId(context);
        String sign = HashUtil.hash(deviceId + email + type);

        LoadingObserver<GetVerifyCodeResponse> observer = new LoadingObserver<GetVerifyCodeResponse>(getView()) {
            @Override public void onSuccess(GetVerifyCodeResponse t) {
                // Both outcomes reach the view together with the type that was sent, and only
                // while it is attached.
                if (isViewAttached()) {
                    if (t != null && t.isOk()) {
                        getView().onCodeSent(t, type);
                    } else {
                        getView().onCodeResent(t, type);
                    }
                }
            }
        };

        ApiClient.getApiService().requestEmailCode(sign, email, deviceId, type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        addDisposable(observer);
    }
}
