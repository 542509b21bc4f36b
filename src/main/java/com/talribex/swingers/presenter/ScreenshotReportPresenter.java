/*
 * Sends a screenshot report through the API and reports the result to a ScreenshotView on the main
 * thread. It also inherits attach and reload from BaseActionPresenter.
 */
package com.talribex.swingers.presenter;

import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.view.callback.ScreenshotView;
import com.talribex.swingers.net.subscriber.LoadingObserver;
import com.talribex.swingers.net.api.ApiClient;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class ScreenshotReportPresenter extends BaseActionPresenter<ScreenshotView> {

    /**
     * Reports a screenshot of toUid's photo with the photo's type code.
     */
    public void reportScreenshot(String toUid, int photoTypeCode) {
        // When the view has detached, onSuccess returns without any view callback.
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
        // No subscribeOn is applied here; only delivery moves to the main thread.
        ApiClient.getApiService().reportScreenshot(toUid, photoTypeCode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        addDisposable(observer);
    }
}
