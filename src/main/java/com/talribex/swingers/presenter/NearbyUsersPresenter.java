/*
 * Pages through nearby users for a NearbyCondition, building the query map and its sign side by
 * side so that each value enters the hash buffer in the same order it enters the map. refresh does
 * nothing until setCondition has supplied a condition, and createPageCall returns null in that
 * state. Empty user lists count as failed and end paging. Failed loads and shown errors are also
 * passed to ResponseUtil.handleError.
 */
package com.talribex.swingers.presenter;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.talribex.swingers.model.entity.NearbyCondition;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.NearbyUserResponse;
import com.talribex.swingers.util.ResponseUtil;
import com.talribex.swingers.util.HashUtil;
import com.talribex.swingers.view.callback.NearbyUserView;

import retrofit2.Call;

public class NearbyUsersPresenter extends PageListPresenter<NearbyUserResponse, NearbyUserView> {
    private NearbyCondition condition;
    private String cursor;

    public void setCondition(NearbyCondition condition) {
        this.condition = condition;
    }

    @Override
    public boolean isFailedResponse(NearbyUserResponse response) {
        return super.isFailedResponse(response) || response.getUsers() == null || response.getUsers().size() == 0;
    }

    @Override
    public boolean isLastPage(NearbyUserResponse response) {
        return isFailedResponse(response);
    }

    @Override
    public void onLoadEnd(NearbyUserResponse response) {
        super.onLoadEnd(response);
        ResponseUtil.handleError(response);
    }

    @Override
    public void onPageLoaded(NearbyUserResponse response, int page) {
        getView().onNearbyUsersLoaded(response, page);
        // Stored for the next page; createPageCall ignores it on the first page or when it is
        // empty.
        cursor = response.getCursor();
    }

    @Override
    public void refresh() {
        if (condition != null) {
            super.refresh();
        }
    }

    @Override
    public void showError(HttpResponse response) {
        super.showError(response);
        ResponseUtil.handleError(response);
    }

    @Override
    public Call<NearbyUserResponse> createPageCall(int page) {
        if (condition == null) {
            return null;
        }
        StringBuffer buffer = new StringBuffer();
        ArrayMap<String, Object> data = new ArrayMap<>();
        data.put("count", condition.count);
        buffer.append(condition.count);
        // The cursor sits between count and last_seconds in the hash input; for example, count 20,
        // cursor "c9", last_seconds 60, lat "1.0", lng "2.0" and sex_type 1 give "20c9601.02.01",
        // while a first page gives "20601.02.01".
        if (!isFirstPage(page) && !TextUtils.isEmpty(cursor)) {
            data.put("cursor", cursor);
            buffer.append(cursor);
        }
        data.put("last_seconds", condition.last_seconds);
        buffer.append(condition.last_seconds);
        data.put("lat", condition.lat);
        buffer.append(condition.lat);
        data.put("lng", condition.lng);
        buffer.append(condition.lng);
        data.put("sex_type", condition.sex_type);
        buffer.append(condition.sex_type);
        final String sign = HashUtil.hash(buffer.toString());
        return getApi().getNearbyUsers(sign, data);
    }

}
