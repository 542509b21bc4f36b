package com.talribex.swingers.presenter;

import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.view.callback.ScreenshotView;
import com.talribex.swingers.net.subscriber.LoadingObserver;
import com.talribex.swingers.net.api.ApiClient;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class ActionPresenter extends BaseActionPresenter<ScreenshotView> {

    /**
     * Sends one action with its operation code.
     */
    public void submitAction(String timestamp, int operation) {
        LoadingObserver<HttpResponse> observer = new LoadingObserver<HttpResponse>(getView()) {
            @Override
            public void onSuccess(HttpResponse response) {
                if (isViewAttached()) {
                    // A null response goes to onScreenshotReportFailed like a failed one.
                    if (response == null || !response.isOk()) {
                        getView().onScreenshotReportFailed(response);
                    } else {
                        getView().onScreenshotReported(response);
                    }
                }
            }
        };
        // Only the result is moved to the main thread. No subscribeOn is set here.
        ApiClient.getApiService().reportScreenshot(timestamp, operation)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        addDisposable(observer);
    }
}
