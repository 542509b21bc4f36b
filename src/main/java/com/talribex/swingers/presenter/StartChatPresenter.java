/*
 * Sends a start-chat request for a user id without any sign, and reports the result through
 * LikeView callbacks. The result is observed on the Android main thread by a LoadingObserver that
 * is registered with addDisposable.
 */
package com.talribex.swingers.presenter;

import com.talribex.swingers.R;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.net.api.ApiClient;
import com.talribex.swingers.net.subscriber.LoadingObserver;
import com.talribex.swingers.util.ResponseUtil;
import com.talribex.swingers.view.callback.LikeView;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class StartChatPresenter extends BaseActionPresenter<LikeView> {

    /**
     * Asks the server to open a chat with uid and reports the outcome to the view.
     */
    public void startChat(String uid) {
        getView().showToast(R.string.comm_loading);
        LoadingObserver<HttpResponse> load = new LoadingObserver<HttpResponse>(getView()) {
            @Override
            public void onSuccess(HttpResponse response) {
                if (isViewAttached()) {
                    // Success goes to onLikeSent; any other response reaches onLikeFailed only
                    // when ResponseUtil.handleError returns false.
                    if (response != null && response.isOk()) {
                        getView().onLikeSent(response);
                    } else if (!ResponseUtil.handleError(response)) {
                        getView().onLikeFailed(response);
                    }
                }
            }
        };
        ApiClient.getApiService().startChat(uid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(load);
        addDisposable(load);
    }

}
