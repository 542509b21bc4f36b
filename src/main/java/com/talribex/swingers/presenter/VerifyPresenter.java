/*
 * Handles verification for a VerifyView: loading the current verification record, requesting an
 * upload token, and submitting an uploaded file name with its type. The record load follows the
 * BaseApiPresenter flow, where a response without a verify object counts as failed.
 * requestUploadToken keeps the loading dialog open after a usable token arrives, while its error
 * and failure paths close it.
 */
package com.talribex.swingers.presenter;

import android.text.TextUtils;

import com.talribex.swingers.R;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.TokenResponse;
import com.talribex.swingers.model.response.VerifyResponse;
import com.talribex.swingers.net.subscriber.LoadingObserver;
import com.talribex.swingers.util.ResponseUtil;
import com.talribex.swingers.util.HashUtil;
import com.talribex.swingers.view.callback.VerifyView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import retrofit2.Call;

public class VerifyPresenter extends BaseApiPresenter<VerifyResponse, VerifyView> {

    public void commitVerify(String fileName, int type) {
        getView().showToast(R.string.msg_sending);
        // An int type is appended in decimal; for example, fileName "138" with type 2 gives "1382".
        final String sign = HashUtil.hash(fileName + type);
        LoadingObserver<HttpResponse> load = new LoadingObserver<HttpResponse>(getView()) {
            @Override
            public void onSuccess(HttpResponse response) {
                if (isViewAttached()) {
                    // Any null or non-ok reply goes to onCodeFailed.
                    if (response != null && response.isOk()) {
                        getView().onSubmitted(response);
                    } else {
                        getView().onCodeFailed(response);
                    }
                }
            }
        };
        getApi().commitVerify(sign, fileName, type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(load);
    }

    @Override
    protected Call<VerifyResponse> createCall() {
        return getApi().getVerifyInfo();
    }

    @Override
    public void onResponse2(VerifyResponse response) {
        getView().onDetailLoaded(response.getVerify());
    }

    @Override
    public boolean isFailedResponse(VerifyResponse response) {
        return super.isFailedResponse(response) || response.getVerify() == null;
    }

    public void requestUploadToken() {
        getView().showToast(R.string.msg_sending);
        // The literal 3 is hashed as a string and passed to getUploadToken as an int, so the two
        // must stay in step.
        String type = String.valueOf(3);
        String sign = HashUtil.hash(type);
        // The false argument leaves the dialog open after onComplete, so the branches below must
        // close it on failure.
        LoadingObserver<TokenResponse> load = new LoadingObserver<TokenResponse>(getView(), false) {
            @Override
            public void onError(Throwable e) {
                // super.onError already dismisses the dialog when a view is present and routes the
                // error; this override then calls onVerifyFailed with null, since there is no
                // response.
                super.onError(e);
                if (isViewAttached()) {
                    getView().dismissDialog();
                    getView().onVerifyFailed(null);
                }
            }

            @Override
            public void onSuccess(TokenResponse response) {
                if (isViewAttached()) {
                    // Success needs an ok response with a non-empty upload token; otherwise
                    // onVerifyFailed runs only if ResponseUtil.handleError returns false.
                    if (response != null && response.isOk() && !TextUtils.isEmpty(response.getUploadToken())) {
                        getView().onTokenReceived(response);
                    } else {
                        getView().dismissDialog();
                        if (!ResponseUtil.handleError(response)) {
                            getView().onVerifyFailed(response);
                        }
                    }
                }
            }
        };
        getApi().getUploadToken(sign, 3)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(load);
    }

}
