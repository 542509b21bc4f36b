/*
 * Loads an existing activity for editing, saves an edited activity and requests an upload token,
 * all against a TokenView. The detail load follows the BaseApiPresenter flow through createCall,
 * isFailedResponse and onResponse2. submitAct copies the Act's fields into RequestParams and posts
 * them with saveActivity. requestActVerify fetches an upload token with an observer that keeps the
 * dialog open on completion. Each request is observed on the Android main thread and registered
 * with addDisposable.
 */
package com.talribex.swingers.presenter;

import android.text.TextUtils;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.Act;
import com.talribex.swingers.model.response.ActDetailResponse;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.TokenResponse;
import com.talribex.swingers.net.api.ApiClient;
import com.talribex.swingers.net.api.RequestParams;
import com.talribex.swingers.net.subscriber.LoadingObserver;
import com.talribex.swingers.util.ResponseUtil;
import com.talribex.swingers.util.HashUtil;
import com.talribex.swingers.view.callback.TokenView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import retrofit2.Call;

public class ActEditPresenter extends BaseApiPresenter<ActDetailResponse, TokenView> {
    private String actId;

    public ActEditPresenter(String actId) {
        this.actId = actId;
    }

    @Override
    public void onResponse2(ActDetailResponse response) {
        getView().showAct(response.getAct());
    }

    @Override
    public boolean isFailedResponse(ActDetailResponse response) {
        // A missing act makes the response count as failed even when the superclass accepts it.
        return super.isFailedResponse(response) || response.getAct() == null;
    }

    @Override
    protected Call<ActDetailResponse> createCall() {
        String sign = HashUtil.hash(actId);
        return getApi().getActivityDetails(sign, actId);
    }

    public void submitAct(Act act) {
        RequestParams params = new RequestParams();
        // act_id is added only when present, so an act without one omits the key; picture is
        // handled the same way below.
        if (act.act_id != null) {
            params.addParam("act_id", act.act_id);
        }
        params.addParam("cond_couple_f_age_max", act.cond_couple_f_age_max);
        params.addParam("cond_couple_f_age_min", act.cond_couple_f_age_min);
        params.addParam("cond_couple_m_age_max", act.cond_couple_m_age_max);
        params.addParam("cond_couple_m_age_min", act.cond_couple_m_age_min);
        params.addParam("cond_f_age_max", act.cond_f_age_max);
        params.addParam("cond_f_age_min", act.cond_f_age_min);
        params.addParam("cond_m_age_max", act.cond_m_age_max);
        params.addParam("cond_m_age_min", act.cond_m_age_min);
        params.addParam("lat", act.lat);
        params.addParam("lng", act.lng);
        params.addParam("option_partner", act.option_partner);
        params.addParam("option_push", act.option_push);
        params.addParam("option_refuse_no_pay", act.option_refuse_no_pay);
        params.addParam("option_refuse_no_verify", act.option_refuse_no_verify);
        if (act.picture != null) {
            params.addParam("picture", act.picture);
        }
        params.addParam("title", act.title);
        params.addParam("valid_seconds", act.valid_seconds);
        // The leading empty string forces text concatenation, so lat and lng are joined rather
        // than added; for example, values printing as 30.1 and 120.2 give "30.1120.2". Only these
        // two fields feed sign, although every param is sent.
        String src = "" + act.lat + act.lng;
        String sign = HashUtil.hash(src);
        LoadingObserver<HttpResponse> load = new LoadingObserver<HttpResponse>(getView()) {
            @Override
            public void onSuccess(HttpResponse response) {
                if (isViewAttached()) {
                    if (HttpResponse.isResponseOk(response)) {
                        getView().onAuthError(response);
                    } else if (!ResponseUtil.handleError(response)) {
                        getView().onRefreshError(response);
                    }
                }
            }
        };
        ApiClient.getApiService().saveActivity(sign, params.getParams())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(load);
        addDisposable(load);
    }

    public void requestActVerify() {
        getView().showToast(R.string.msg_posting);
        // The same literal 4 is hashed here as a string and passed to getUploadToken as an int, so
        // both must change together.
        String type = String.valueOf(4);
        String sign = HashUtil.hash(type);
        // With false, onComplete leaves the dialog open: the failure paths below close it, and the
        // success path leaves it open.
        LoadingObserver<TokenResponse> load = new LoadingObserver<TokenResponse>(getView(), false) {
            @Override
            public void handleException(Exception e) {
                // The superclass's Analytics report runs first, then the still-open dialog is
                // closed.
                super.handleException(e);
                if (isViewAttached()) {
                    getView().dismissDialog();
                }
            }

            @Override
            public void onSuccess(TokenResponse response) {
                if (isViewAttached()) {
                    // A token response counts as success only when it is ok and carries a
                    // non-empty upload token.
                    if (response != null && response.isOk() && !TextUtils.isEmpty(response.getUploadToken())) {
                        getView().onTokenLoaded(response);
                    } else {
                        getView().dismissDialog();
                        if (!ResponseUtil.handleError(response)) {
                            getView().onTokenError(response);
                        }
                    }
                }
            }
        };
        ApiClient.getApiService().getUploadToken(sign, 4)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(load);
        addDisposable(load);
    }
}
