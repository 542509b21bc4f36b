/*
 * Pages through nearby timeline posts and lets the user greet or report one. createPageCall builds
 * a signed request from the NearbyCondition and the cursor left by the previous page. onPageLoaded
 * drops posts by blocked users, marks liked ones, passes the list to the DynamicView and stores
 * the next cursor. A failed or empty page counts as the last page. When there is no network,
 * errors show an offline message instead.
 */
package com.talribex.swingers.presenter;

import android.content.Context;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.talribex.swingers.R;
import com.talribex.swingers.SwingersApplication;
import com.talribex.swingers.model.entity.Dynamic;
import com.talribex.swingers.model.entity.NearbyCondition;
import com.talribex.swingers.model.response.DynamicResponse;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.UserResponse;
import com.talribex.swingers.view.callback.DynamicView;
import com.talribex.swingers.net.subscriber.LoadingObserver;
import com.talribex.swingers.net.api.ApiClient;
import com.talribex.swingers.util.HashUtil;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.ResponseUtil;
import com.talribex.swingers.util.Validator;
import com.talribex.swingers.util.cache.BlockManager;
import com.talribex.swingers.util.cache.LikeManager;

import java.util.Iterator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import retrofit2.Call;

public class NearbyDynamicPresenter extends PageListPresenter<DynamicResponse, DynamicView> {

    /**
     * Cursor returned with the last loaded page. It is sent only for pages after the first, and
     * only if it is non-empty.
     */
    private String cursor;

    /**
     * Null until setNearbyCondition is called; while it is null, createPageCall returns null.
     */
    private NearbyCondition nearbyCondition;

    public NearbyDynamicPresenter() {
        // BlockManager is initialised with the application here, before onPageLoaded calls
        // isBlocked.
        BlockManager.init(SwingersApplication.getInstance());
    }

    @Override
    public Call<DynamicResponse> createPageCall(int page) {
        if (nearbyCondition == null) {
            return null;
        }
        ArrayMap<String, Object> params = new ArrayMap<>();
        // The keyword collects the same values put into params, in the same order, and its hash is
        // sent as sign. Example on the first page with count 20, lat 30.5, lng 114.3 and sex_type
        // 2: the keyword is "2030.5114.32". After the first page the cursor is appended between
        // count and lat.
        StringBuffer keyword = new StringBuffer();
        params.put("count", nearbyCondition.count);
        keyword.append(nearbyCondition.count);
        if (!isFirstPage(page) && !TextUtils.isEmpty(cursor)) {
            params.put("cursor", cursor);
            keyword.append(cursor);
        }
        params.put("lat", nearbyCondition.lat);
        keyword.append(nearbyCondition.lat);
        params.put("lng", nearbyCondition.lng);
        keyword.append(nearbyCondition.lng);
        params.put("sex_type", nearbyCondition.sex_type);
        String sign = HashUtil.hash(keyword.append(nearbyCondition.sex_type).toString());
        return getApi().getHomeDynamics(sign, params);
    }

    @Override
    public boolean isFailedResponse(DynamicResponse response) {
        // A null or empty list counts as failed. isLastPage reuses this check, so an empty page
        // ends paging.
        return super.isFailedResponse(response) ||
                response.getList() == null ||
                response.getList().isEmpty();
    }

    @Override
    public boolean isLastPage(DynamicResponse response) {
       return isFailedResponse(response);
    }

    public void greetDynamicUser(final Dynamic dynamic, final int position) {
        // A null or not-ok reply goes to ResponseUtil.handleError first, and onDynamicGreetFailed
        // is called only when that returns false. Both view callbacks get back the post and its
        // list position.
        LoadingObserver<UserResponse> observer = new LoadingObserver<UserResponse>(getView()) {
            @Override
            public void onSuccess(UserResponse response) {
                if (isViewAttached()) {
                    if (response == null || !response.isOk()) {
                        if (!ResponseUtil.handleError(response)) {
                            getView().onDynamicGreetFailed(response, dynamic, position);
                        }
                    } else {
                        getView().onDynamicGreeted(response, dynamic, position);
                    }
                }
            }
        };
        // The greeting text is empty. 7 is passed as the source id.
        ApiClient.getApiService().greetUser("", 7, dynamic.ext_timeline.timeline_id, dynamic.dnm_user.uid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        addDisposable(observer);
    }

    @Override
    public void onLoadEnd(DynamicResponse response) {
        super.onLoadEnd(response);
        // handleError runs on every response after the base handling.
        ResponseUtil.handleError(response);
    }

    @Override
    public void onPageLoaded(DynamicResponse response, int page) {
        // Removes posts by blocked authors from the response list itself, so the list passed to
        // the view is the same object, already filtered. Posts missing ext_timeline or dnm_user
        // are left as they are.
        Iterator<Dynamic> iterator = response.getList().iterator();
        Context context = getView().getContext();
        while (iterator.hasNext()) {
            Dynamic dnm = iterator.next();
            if (dnm != null && dnm.ext_timeline != null && dnm.dnm_user != null) {
                if (BlockManager.isBlocked(context, dnm.dnm_user.uid)) {
                    iterator.remove();
                    continue;
                }
                // isLiked is looked up locally by timeline id, overriding whatever the response
                // carried.
                dnm.isLiked = LikeManager.isLiked(getView().getContext(), dnm.ext_timeline.timeline_id);
            }
        }
        getView().onDynamicsLoaded(response.getList(), page);
        // The cursor is stored after the view is notified, and the next later-page call sends it.
        cursor = response.getCursor();
    }

    public void reportDynamic(final Dynamic dynamic, final int position, String reason) {
        getView().showToast(R.string.processing);
        LoadingObserver<HttpResponse> observer = new LoadingObserver<HttpResponse>(getView()) {
            @Override
            public void onSuccess(HttpResponse response) {
                if (isViewAttached()) {
                    // always dismiss dialog
                    getView().dismissDialog();
                    if (response == null || !response.isOk()) {
                        getView().onDynamicReportFailed(response, dynamic, position);
                    } else {
                        getView().onDynamicReported(response, dynamic, position);
                    }
                }
            }

            @Override
            public void onError(Throwable t) {
                // The base onError runs first, then the dialog is dismissed.
                super.onError(t);
                if (isViewAttached()) {
                    getView().dismissDialog();
                }
            }
        };
        // dynamic.ext_timeline is dereferenced here, so it must not be null.
        ApiClient.getApiService()
                .reportDynamic(reason, dynamic.ext_timeline.timeline_id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        addDisposable(observer);
    }

    public void setNearbyCondition(NearbyCondition nearbyCondition) {
        this.nearbyCondition = nearbyCondition;
    }

    @Override
    public void showError(HttpResponse response) {

        // check the network first
        if(com.talribex.swingers.util.NetworkUtils.isNetworkAvailable(SwingersApplication.getInstance())) {
            super.showError(response);
        }else {
            HttpResponse offlineResponse = new HttpResponse();
            offlineResponse.setMsg(ResourceUtils.getString(R.string.dynamic_offline_message));
            super.showError(offlineResponse);
        }
        ResponseUtil.handleError(response);
    }
}
