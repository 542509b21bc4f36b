package com.talribex.swingers.presenter;

import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.view.callback.SettingsView;
import com.talribex.swingers.net.subscriber.LoadingObserver;
import com.talribex.swingers.net.api.ApiClient2;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class ScreenshotReportPresenter extends BaseActionPresenter<SettingsView> {

    /**
     * Reports a screenshot of toUid's photo with the photo's type code.
     */
    public void reportScreenshot(String toUid, int photoTypeCode) {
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
        ApiClient2.getApiService().reportScreenshot(toUid, photoTypeCode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        addDisposable(observer);
    }
}
