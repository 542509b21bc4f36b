/*
 * Sends the partner-profile form and the partner unbind request for a ShareView. Each method shows
 * a toast and builds a LoadingObserver that reports to the view only while it is attached. It
 * subscribes that observer to an ApiClient call whose result is observed on the main thread. It
 * then registers the observer with addDisposable, so clearDisposables or destroy can cancel the
 * request.
 */
package com.talribex.swingers.presenter;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.net.api.ApiClient;
import com.talribex.swingers.net.api.RequestParams;
import com.talribex.swingers.net.subscriber.LoadingObserver;
import com.talribex.swingers.view.callback.ShareView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Map;

public class BindPartnerInfoPresenter extends BaseHttpPresenter<ShareView> {
    /**
     * user must not be null, since each profile field is read from it. The fields and relation go
     * into one flat parameter map under the server's field names.
     */
    public void savePartnerInfo(final User user, int relation) {
        getView().showToast(R.string.updating_profile);

        RequestParams params = new RequestParams();
        params.addParam("home_area", user.home_area);
        params.addParam("home_city", user.home_city);
        params.addParam("home_province", user.home_province);
        params.addParam("m_born", user.m_born);
        params.addParam("m_edu", user.m_edu);
        // The boolean is sent as a number: 1 for true, 0 for false.
        params.addParam("m_smoke", user.m_smoke ? 1 : 0);
        params.addParam("m_tall", user.m_tall);
        params.addParam("m_weight", user.m_weight);
        params.addParam("m_work", user.m_work);
        params.addParam("sexual_ori", user.sexual_ori);
        params.addParam("type", user.type);
        params.addParam("relation", relation);

        // The map is read only after every field has been added, so it holds all twelve entries.
        Map<String, Object> query = params.getParams();
        LoadingObserver observer = new LoadingObserver<HttpResponse>(getView()) {
            @Override
            public void onSuccess(HttpResponse response) {
                if (isViewAttached()) {
                    // A null response also counts as failure, so onShareFailed must accept
                    // null.
                    if (response != null && response.isOk()) {
                        getView().onSharePosted(response);
                    } else {
                        getView().onShareFailed(response);
                    }
                }
            }
        };
        // Subscribing starts the request. observeOn moves only result delivery to the main thread,
        // so the view calls in onSuccess run there.
        ApiClient.getApiService().savePartnerInfo(query)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        // Registered after subscribe, so clearing the presenter's disposables disposes this
        // observer while the request is in flight.
        addDisposable(observer);
    }

    /**
     * Sends the same unbind request as SecureActionPresenter.fetchStatus. Only the toast and the
     * owning view differ.
     */
    public void unbindPartner() {
        getView().showToast(R.string.loading_notifications);
        LoadingObserver observer = new LoadingObserver<HttpResponse>(getView()) {
            @Override
            public void onSuccess(HttpResponse response) {
                if (isViewAttached()) {
                    // Unlike savePartnerInfo, success is decided by HttpResponse.isResponseOk, and
                    // any other result goes to onCancelFailed.
                    if (HttpResponse.isResponseOk(response)) {
                        getView().onStatusLoaded(response);
                    } else {
                        getView().onCancelFailed(response);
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
