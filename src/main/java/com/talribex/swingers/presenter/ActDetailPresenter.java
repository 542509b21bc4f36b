/*
 * Loads one activity's details through the RequestPresenter flow and, separately, sends a join
 * request for the same actId. createCall2 delegates to createCall, which hashes actId into sign
 * before calling getActivityDetails. onRequestSuccess forwards only responses that pass
 * isFailedResponse to onResponse2, which shows the act. showError adds ResponseUtil handling after
 * the superclass's own error display.
 */
package com.talribex.swingers.presenter;

import com.talribex.swingers.R;
import com.talribex.swingers.model.response.ActDetailResponse;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.net.subscriber.LoadingObserver;
import com.talribex.swingers.util.ResponseUtil;
import com.talribex.swingers.util.HashUtil;
import com.talribex.swingers.view.callback.ActView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import retrofit2.Call;

public class ActDetailPresenter extends RequestPresenter<ActDetailResponse, ActView> {
    /**
     * Set at construction; both the details call and the join call use it as hash input and as the
     * request argument.
     */
    private String actId;

    public ActDetailPresenter(String actId) {
        this.actId = actId;
    }

    @Override
    public void showError(HttpResponse response) {
        super.showError(response);
        ResponseUtil.handleError(response);
    }

    @Override
    public void onResponse2(ActDetailResponse response) {
        getView().showAct(response.getAct());
    }

    @Override
    public Call<ActDetailResponse> createCall2() {
        return createCall();
    }

    @Override
    public boolean isFailedResponse(ActDetailResponse response) {
        // A response that the superclass accepts still counts as failed when it has no act, so
        // onResponse2 never receives a null act from onRequestSuccess.
        return super.isFailedResponse(response) || response.getAct() == null;
    }

    @Override
    public void onRequestSuccess(ActDetailResponse response) {
        // Failed responses are dropped here without calling showError.
        if (!isFailedResponse(response)) {
            onResponse2(response);
        }
    }

    @Override
    protected Call<ActDetailResponse> createCall() {
        String sign = HashUtil.hash(actId);
        return getApi().getActivityDetails(sign, actId);
    }

    /**
     * Shows the msg_loading_user toast, then joins the act actId, with sign computed from
     * actId alone.
     */
    public void loadActDetail() {
        getView().showToast(R.string.msg_loading_user);
        final String sign = HashUtil.hash(actId);
        LoadingObserver<HttpResponse> load = new LoadingObserver<HttpResponse>(getView()) {
            @Override
            public void onSuccess(HttpResponse response) {
                if (isViewAttached()) {
                    if (HttpResponse.isResponseOk(response)) {
                        getView().onActJoined(response);
                    } else {
                        getView().onActJoinFailed(response);
                    }
                }
            }
        };
        getApi().joinActivity(sign, actId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(load);
        addDisposable(load);
    }

}
