package com.talribex.swingers.presenter;

import android.content.Context;

import com.talribex.swingers.model.response.GetVerifyCodeResponse;
import com.talribex.swingers.view.callback.VerifyCodeView;
import com.talribex.swingers.net.api.ApiClient;
import com.talribex.swingers.net.subscriber.LoadingObserver;
import com.talribex.swingers.util.HashUtil;
import com.talribex.swingers.util.ScreenUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class VerifyCodePresenter extends BaseHttpPresenter<VerifyCodeView> {

    public void sendCode() {
        requestCode(false);
    }

    /**
     * destroy() runs first, so pending requests of this presenter are dropped before the view is
     * cleared.
     */
    public void requestCode(boolean clearView) {
        destroy();
        clearView(clearView);
    }


    /**
     * The sign hashes device id, email and code in that order. The same three values are sent with
     * the request.
     */
    public void verifyCode(Context context, String email, final String code) {
        getView().showToast(2131820918);
        String imei = ScreenUtils.getDeviceId(context);
        String sign = HashUtil.hash(imei + email + code);

        LoadingObserver<GetVerifyCodeResponse> observer = new LoadingObserver<GetVerifyCodeResponse>(getView()) {
            @Override public void onSuccess(GetVerifyCodeResponse t) {
                // Both outcomes reach the view together with the code that was sent, and only
                // while it is attached.
                if (isViewAttached()) {
                    if (t != null && t.isOk()) {
                        getView().onCodeSent(t, code);
                    } else {
                        getView().onCodeResent(t, code);
                    }
                }
            }
        };

        ApiClient.getApiService().requestEmailCode(sign, email, imei, code)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        addDisposable(observer);
    }
}
