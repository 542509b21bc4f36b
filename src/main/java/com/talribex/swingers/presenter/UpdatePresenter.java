/*
 * Checks the server for an app update through getUpdate, which takes no sign. A loading toast is
 * shown first, the result is observed on the Android main thread, and the observer is registered
 * with addDisposable.
 */
package com.talribex.swingers.presenter;

import com.talribex.swingers.R;
import com.talribex.swingers.model.response.UpdateResponse;
import com.talribex.swingers.net.api.ApiClient;
import com.talribex.swingers.net.subscriber.LoadingObserver;
import com.talribex.swingers.view.callback.UpdateView;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class UpdatePresenter extends BaseHttpPresenter<UpdateView> {

    public void checkUpdate() {
        getView().showToast(R.string.comm_loading);
        LoadingObserver<UpdateResponse> load = new LoadingObserver<UpdateResponse>(getView()) {
            @Override
            public void onSuccess(UpdateResponse response) {
                if (isViewAttached()) {
                    // A null or non-ok response goes to onRequestError; nothing reaches a detached
                    // view.
                    if (response != null && response.isOk()) {
                        getView().onUpdateSuccess(response);
                    } else {
                        getView().onRequestError(response);
                    }
                }
            }
        };
        ApiClient.getApiService().getUpdate()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(load);
        addDisposable(load);
    }

}
