/*
 * Pages through nearby activities that match a NearbyCondition, and posts location updates.
 * createPageCall builds the query map and sign from the condition plus the cursor stored by the
 * previous onPageLoaded, so pages need setCondition first and must be requested in order. A
 * response with no acts counts as failed and also as the last page. updateLocation posts
 * coordinates separately and copies counters from the returned user into MultiUserPrefs.
 */
package com.talribex.swingers.presenter;

import androidx.collection.ArrayMap;

import com.talribex.swingers.SwingersApplication;
import com.talribex.swingers.model.entity.NearbyCondition;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.NearbyActsResponse;
import com.talribex.swingers.model.response.UserResponse;
import com.talribex.swingers.net.subscriber.LoadingObserver;
import com.talribex.swingers.provider.pref.MultiUserPrefs;
import com.talribex.swingers.util.BroadcastUtils;
import com.talribex.swingers.util.HashUtil;
import com.talribex.swingers.view.callback.NearbyActsView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import retrofit2.Call;

public class NearbyActsPresenter extends PageListPresenter<NearbyActsResponse, NearbyActsView> {
    /**
     * Null until setCondition is called; while it is null, createPageCall returns null.
     */
    private NearbyCondition condition;
    private String cursor;

    public void setCondition(NearbyCondition condition) {
        this.condition = condition;
    }

    @Override
    public boolean isFailedResponse(NearbyActsResponse response) {
        return super.isFailedResponse(response) || response.getActs() == null || response.getActs().size() == 0;
    }

    @Override
    public boolean isLastPage(NearbyActsResponse response) {
        return isFailedResponse(response);
    }

    @Override
    public void onPageLoaded(NearbyActsResponse response, int page) {
        getView().onNearbyActsLoaded(response, page);
        // Cursor for the next page; a response without one leaves cursor null, so the following
        // request sends no cursor key.
        cursor = response.getCursor();
    }

    @Override
    public Call<NearbyActsResponse> createPageCall(int page) {
        if (condition == null) {
            return null;
        }
        // The first page starts without a cursor, dropping any left over from earlier paging.
        if (isFirstPage(page)) {
            cursor = null;
        }
        ArrayMap<String, Object> data = new ArrayMap<>();
        if (cursor != null) {
            data.put("cursor", cursor);
        }
        data.put("distance", condition.distance);
        data.put("lat", condition.lat);
        data.put("lng", condition.lng);
        data.put("sex_type", condition.sex_type);
        // The hash input is distance, lat, lng and sex_type in that order; for example, cursor
        // "c9", distance 5, lat "1.0", lng "2.0" and sex_type 1 give "c951.02.01".
        String src = String.valueOf(condition.distance) +
                String.valueOf(condition.lat) + String.valueOf(condition.lng) +
                String.valueOf(condition.sex_type);
        // When a cursor is present, it goes in front of the hash input.
        if (cursor != null) {
            src = cursor + src;
        }
        final String sign = HashUtil.hash(src);
        return getApi().getNearbyActivities(sign, data);
    }

    public void updateLocation(double latitude, double longitude) {
        String lat = String.valueOf(latitude);
        String lng = String.valueOf(longitude);
        // The hash input is the decimal strings of latitude then longitude, while the call passes
        // the raw doubles.
        String src = lat + lng;
        final String sign = HashUtil.hash(src);
        final LoadingObserver<UserResponse> load = new LoadingObserver<UserResponse>(getView()) {
            @Override
            public void onSuccess(UserResponse response) {
                if (isViewAttached()) {
                    if (HttpResponse.isResponseOk(response)) {
                        getView().hideLoading();
                        User user = response.getUser();
                        if (user != null) {
                            // The greet count and grow-up flag are written before the broadcast is
                            // sent.
                            MultiUserPrefs.getInstance().setUnreadGreetCount(user.unread_greet_count);
                            MultiUserPrefs.getInstance().setGrowUp(user.is_grow_up);
                            BroadcastUtils.send(SwingersApplication.getInstance(),
                                    "com.talribex.swingers.action_user_active");
                        }
                    } else {
                        // A failed update is shown to the view as an empty nearby list.
                        getView().onNearbyActsEmpty();
                    }
                }
            }
        };
        getApi().updateLocation(sign, latitude, longitude)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(load);
        addDisposable(load);
    }
}
