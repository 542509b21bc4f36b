/*
 * Resets a forgotten password without a login. The view supplies the context for the device id,
 * the password is transformed by ShNative.f, and the outcome of the signed request comes back to
 * the view on the main thread. The observer is registered through addDisposable, so destroying the
 * presenter disposes the request.
 */
package com.talribex.swingers.presenter;

import com.talribex.swingers.R;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.view.callback.ResetPasswordView;
import com.talribex.swingers.net.subscriber.LoadingObserver;
import com.talribex.swingers.net.api.ApiClient;
import com.talribex.swingers.util.HashUtil;
import com.talribex.swingers.util.ScreenUtils;
import com.talribex.swingers.util.ShNative;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class FindPasswordPresenter extends BaseHttpPresenter<ResetPasswordView> {

    /**
     * Signs the device id, email, email code and transformed password in the same order register uses,
     * and sends the same values.
     */
    public void resetPassword(String email, String emailCode, String password) {
        getView().showToast(R.string.processing);
        String deviceId = ScreenUtils.getDeviceId(getView().getContext());
        // The raw password is neither hashed nor sent; only this transformed value is.
        String psw = ShNative.f(password);
        // The four values are joined with no separator. For example, "d1", "a@b" and "77" give
        // "d1a@b77" followed by psw, so the call below must send these same values.
        String sign = HashUtil.hash(deviceId+email+emailCode+psw);
        LoadingObserver<HttpResponse> observer = new LoadingObserver<HttpResponse>(getView()) {
            @Override
            public void onSuccess(HttpResponse response) {
                if (isViewAttached()) {
                    // A null response is reported through onSendError.
                    if (response != null && response.isOk()) {
                        getView().onSendSuccess(response);
                    } else {
                        getView().onSendError(response);
                    }
                }
            }
        };
        ApiClient.getApiService()
                .resetPasswordUnlogin(sign, deviceId, email, emailCode, psw)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        addDisposable(observer);
    }
}
