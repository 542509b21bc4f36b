/*
 * Requests an upload token and publishes a timeline post for an AccountView. Both requests are
 * signed with HashUtil over the same values they send. Their LoadingObservers reach the view only
 * while it is attached and are registered with addDisposable. publishTimeline uses the
 * application's last known location, or 0 and 0 when there is none.
 */
package com.talribex.swingers.presenter;

import android.text.TextUtils;

import com.talribex.swingers.R;
import com.talribex.swingers.SwingersApplication;
import com.talribex.swingers.model.entity.RealTimeLocations;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.TokenResponse;
import com.talribex.swingers.net.api.ApiClient;
import com.talribex.swingers.net.subscriber.LoadingObserver;
import com.talribex.swingers.util.HashUtil;
import com.talribex.swingers.util.ResponseUtil;
import com.talribex.swingers.view.callback.AccountView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;

import org.json.JSONArray;

public class TimelinePublicPresenter extends BaseHttpPresenter<AccountView> {
    public void fetchUploadToken() {
        getView().showToast(R.string.submitting);
        // The signed label "5" and the request argument 5 are the same value.
        String label = String.valueOf(5);
        String token = HashUtil.sign(label);
        // Because this call passes false, the observer closes the dialog itself, both on
        // exceptions and on rejected responses.
        LoadingObserver observer = new LoadingObserver<TokenResponse>(getView(), false) {
            @Override
            public void handleException(Exception e) {
                // The base handling runs first; the dialog is then closed only if the view is
                // still attached.
                super.handleException(e);
                if (isViewAttached()) {
                    getView().dismissDialog();
                }
            }

            @Override
            public void onSuccess(TokenResponse response) {
                if (isViewAttached()) {
                    // Same acceptance rule as the photo token: the response must be ok and carry a
                    // non-empty upload token.
                    if (response != null && response.isOk() && !TextUtils.isEmpty(response.getUploadToken())) {
                        getView().onAccountTokenLoaded(response);
                    } else {
                        getView().dismissDialog();
                        // The dialog is closed in any case. onAccountError is skipped when
                        // ResponseUtil has already handled the response.
                        if (!ResponseUtil.handleError(response)) {
                            getView().onAccountError(response);
                        }
                    }
                }
            }
        };
        ApiClient.getApiService().getUploadToken(token, 5)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        addDisposable(observer);
    }

    /**
     * fileNames must not be null. An empty list is sent as "[]".
     */
    public void publishTimeline(String content, ArrayList<String> fileNames) {
        getView().showToast(R.string.submitting);
        RealTimeLocations realTimeLocation = SwingersApplication.getInstance().getRealTimeLocation();
        // With no known location both values are 0, which the concatenation below renders as
        // "0.0".
        double lat = realTimeLocation == null ? 0 : realTimeLocation.lat;
        double lng = realTimeLocation == null ? 0 : realTimeLocation.lng;

        JSONArray jsonArray = new JSONArray();
        for (String fileName: fileNames) {
            // Each entry is added as a JSON string, so a value {"x":1} becomes the element
            // "{\"x\":1}" and quotes are escaped.
            jsonArray.put(fileName);
        }
        // The array text is compact with no spaces, for example ["a.jpg","b.jpg"], and this exact
        // text is both signed and sent.
        String text = jsonArray.toString();
        // content, the array text, lat and lng are joined with no separators, and the same
        // values are sent below. For example, "11", "[]", 0.0 and 0.0 sign "11[]0.00.0".
        String data = content + text + lat + lng;

        String token = HashUtil.sign(data);
        LoadingObserver observer = new LoadingObserver<HttpResponse>(getView()) {
            @Override
            public void onSuccess(HttpResponse response) {
                if (isViewAttached()) {
                    // An ok response goes to onLocationUploaded; otherwise onAccountUpdateFailed
                    // runs unless ResponseUtil handled the response.
                    if (response != null && response.isOk()) {
                        getView().onLocationUploaded(response);
                    } else if (!ResponseUtil.handleError(response)) {
                        getView().onAccountUpdateFailed(response);
                    }
                }
            }

        };
        ApiClient.getApiService().sendTimeline(token, content, text, lat, lng)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        addDisposable(observer);
    }
}
