package com.talribex.swingers.presenter;

import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.view.callback.SettingsView;
import com.talribex.swingers.net.subscriber.LoadingObserver;
import com.talribex.swingers.net.api.ApiClient2;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class ScreenshotReportPresenter extends BaseActionPresenter<SettingsView> {

    /**
     * Sends one action with its operation code.
     */
    public void submitAction(String timestamp, int operation) {
        LoadingObserver<HttpResponse> observer = new LoadingObserver<HttpResponse>(getView()) {
            @Override
            public void onSuccess(HttpResponse response) {
                if (isViewAttached()) {
                    // A null response goes to onSettingsError like a failed one.
                    if (response == null || !response.isOk()) {
                        getView().onSettingsError(response);
                    } else {
                        getView().onSettingsSaved(response);
                    }
                }
            }
        };
        // Only the result is moved to the main thread. No subscribeOn is set here.
        ApiClient2.getApiService().reportScreenshot(timestamp, operation)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        addDisposable(observer);
    }
}
