/*
 * Confirms a purchase and sends the unbind request for a CommentView, reporting through that
 * view's comment and reply callbacks. Both methods show a toast and use a LoadingObserver that
 * calls the view only while it is attached. Each result is delivered on the main thread, and each
 * observer is registered with addDisposable.
 */
package com.talribex.swingers.presenter;

import com.talribex.swingers.R;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.net.api.ApiClient;
import com.talribex.swingers.net.subscriber.LoadingObserver;
import com.talribex.swingers.util.HashUtil;
import com.talribex.swingers.util.ShNative;
import com.talribex.swingers.view.callback.CommentView;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class SecureActionPresenter extends BaseHttpPresenter<CommentView> {

    /**
     * The signed string joins transactionId, the ShNative.f result for receipt, and val, with no
     * separators. Only the token and transactionId go in the request.
     */
    public void submitVerification(String transactionId, String receipt, int val) {
        getView().showToast(R.string.verifying_purchase);
        String data = ShNative.f(receipt);
        // Example: transactionId "t1", a result "d" and val 3 give the signed string "t1d3".
        String token = HashUtil.sign(transactionId + data + val);
        LoadingObserver observer = new LoadingObserver<HttpResponse>(getView()) {
            @Override
            public void onSuccess(HttpResponse response) {
                if (isViewAttached()) {
                    // An ok confirmation is reported through onCommentSent; anything else, null
                    // included, goes to onCommentFailed.
                    if (response != null && response.isOk()) {
                        getView().onCommentSent(response);
                    } else {
                        getView().onCommentFailed(response);
                    }
                }
            }
        };
        ApiClient.getApiService().confirmPurchase(token, transactionId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        addDisposable(observer);
    }

    /**
     * Sends the same unbind request as BindPartnerInfoPresenter.unbindPartner and reports through
     * onStatusLoaded or onReplyFailed.
     */
    public void fetchStatus() {
        getView().showToast(R.string.loading_notifications);
        LoadingObserver observer = new LoadingObserver<HttpResponse>(getView()) {
            @Override
            public void onSuccess(HttpResponse response) {
                if (isViewAttached()) {
                    if (HttpResponse.isResponseOk(response)) {
                        getView().onStatusLoaded(response);
                    } else {
                        getView().onReplyFailed(response);
                    }
                }
            }
        };
        ApiClient.getApiService().unbindPartner()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        addDisposable(observer);
    }

}
