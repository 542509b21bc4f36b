/*
 * Loads the user profile, saves edits to it and fetches an upload token. loadData goes through
 * getUserInfo, and a response that carries a user reaches the view via onResponse2. updateUserInfo
 * posts a field map built from a User and an optional avatar. fetchUploadToken requests a token
 * and sets tokenLoading, which suppresses the saving toast in updateUserInfo.
 */
package com.talribex.swingers.presenter;

import android.text.TextUtils;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.TokenResponse;
import com.talribex.swingers.model.response.UserResponse;
import com.talribex.swingers.view.callback.AuthView;
import com.talribex.swingers.net.api.ApiClient;
import com.talribex.swingers.net.api.RequestParams;
import com.talribex.swingers.net.subscriber.LoadingObserver;
import com.talribex.swingers.util.HashUtil;
import com.talribex.swingers.util.ResponseUtil;

import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import retrofit2.Call;

public class UserInfoEditPresenter extends BaseApiPresenter<UserResponse, AuthView> {
    private boolean tokenLoading;

    @Override
    public boolean isFailedResponse(UserResponse response) {
        // A response without a user counts as failed, so onResponse2 only runs with a non-null user.
        return super.isFailedResponse(response) || response.getUser() == null;
    }

    public void updateUserInfo(String avatar, User user) {
        // The saving toast is skipped while tokenLoading is set. It is cleared only in the token
        // request's handleException.
        if (isViewAttached() && !tokenLoading) {
            getView().showToast(R.string.saving);
        }

        // Every field except avatar is added whatever its value, so null fields of user are passed
        // to addParam as they are; a null avatar is left out of the request.
        RequestParams params = new RequestParams();
        if (avatar != null)  params.addParam("avatar", avatar);
        params.addParam("area", user.area);
        params.addParam("city", user.city);
        params.addParam("home_area", user.home_area);

        params.addParam("home_city", user.home_city);
        params.addParam("home_province", user.home_province);

        params.addParam("m_born", user.m_born);
        params.addParam("m_edu", user.m_edu);
        // m_smoke is sent as 1 for true and 0 for false.
        params.addParam("m_smoke", user.m_smoke ? 1 : 0);
        params.addParam("m_tall", user.m_tall);

        params.addParam("m_weight", user.m_weight);
        params.addParam("m_work", user.m_work);
        params.addParam("nickname", user.nickname);

        params.addParam("province", user.province);

        params.addParam("qq", user.qq);
        params.addParam("sexual_ori", user.sexual_ori);
        params.addParam("type", user.type);
        params.addParam("wechat", user.wechat);

        Map<String, Object> map = params.getParams();

        LoadingObserver observer = new LoadingObserver<HttpResponse>(getView()) {
            @Override
            public void onSuccess(HttpResponse response) {
                if (!isViewAttached()) return;
                // Failed responses go to ResponseUtil.handleError first and reach the view only
                // when it returns false; ok responses go straight to the view.
                if (response == null || !response.isOk()) {
                    if (!ResponseUtil.handleError(response)) getView().onSetPasswordFailed(response);
                } else {
                    getView().onBindFailed(response);
                }
            }
        };
        ApiClient.getApiService()
                .saveUserInfo(map)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        addDisposable(observer);
    }


    @Override
    protected Call<UserResponse> createCall() {
        // Used by BaseApiPresenter.loadData; the reply goes through handleResponse, which calls
        // onResponse2 only when isFailedResponse is false.
        return getApi().getUserInfo();
    }

    @Override
    public void showError(HttpResponse response) {
        // ResponseUtil.handleError runs after the base message, and its return value is not used
        // here.
        super.showError(response);
        ResponseUtil.handleError(response);
    }

    @Override
    public void onResponse2(UserResponse userResponse) {
        getView().onUserBound(userResponse.getUser());
    }

    public void fetchUploadToken() {
        tokenLoading = true;
        getView().showToast(R.string.fetching_token);
        // The same value 1 is hashed as the string "1" and sent as the int parameter.
        String code = String.valueOf(1);
        String sign = HashUtil.hash(code);

        LoadingObserver observer = new LoadingObserver<TokenResponse>(getView(), false) {
            @Override
            public void handleException(Exception e) {
                // Dismisses the dialog only when attached, but clears tokenLoading whether or not
                // a view is attached.
                super.handleException(e);
                if (isViewAttached()) {
                    getView().dismissDialog();
                }
                tokenLoading = false;
            }

            @Override
            public void onSuccess(TokenResponse response) {
                if (!isViewAttached()) return;
                // A missing or empty upload token counts as failure even in an ok response. The
                // dialog is dismissed first, and onUnbindFailed runs only if handleError returns
                // false.
                if (response == null || !response.isOk() ||
                        TextUtils.isEmpty(response.getUploadToken())) {
                    getView().dismissDialog();
                    if (!ResponseUtil.handleError(response)) getView().onUnbindFailed(response);
                } else {
                    getView().onTokenRefreshed(response);
                }
            }
        };
        ApiClient.getApiService()
                .getUploadToken(sign, 1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        addDisposable(observer);
    }
}
