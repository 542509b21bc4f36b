/*
 * Loads one page of users matching a StrangerCondition for a StrangerView and signs the query
 * parameters before sending them. setCondition must be called first, because without a condition
 * createCall returns null. Results go to onStrangerLoaded. While the view is attached, errors
 * dismiss the dialog and non-null errors also reach onStrangerError.
 */
package com.talribex.swingers.presenter;

import android.text.TextUtils;

import com.talribex.swingers.model.entity.StrangerCondition;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.StrangerResponse;
import com.talribex.swingers.view.callback.StrangerView;
import com.talribex.swingers.util.HashUtil;

import java.util.LinkedHashMap;

import retrofit2.Call;

public class StrangerListPresenter extends BaseApiPresenter<StrangerResponse, StrangerView> {

    private StrangerCondition condition;
    private int pageSize = 10;

    /**
     * Always 1 here, since nothing in this class changes it.
     */
    private int page = 1;

    @Override protected Call<StrangerResponse> createCall() {
        if (condition == null) return null;
        // The sign text joins values in a fixed order that differs from the map: max age, min age,
        // optional city, page, province, size, type. Example: ages 40 and 20, no city, page 1,
        // province "P", size 10 and type 2 give "40201P102".
        StringBuffer rawParam = new StringBuffer();

        LinkedHashMap<String, Object> parameters = new LinkedHashMap<>();
        parameters.put("age_max", condition.maxAge);
        parameters.put("age_min", condition.minAge);
        rawParam.append(condition.maxAge).append(condition.minAge);
        // An empty city is left out of both the parameters and the sign, so the two stay in step.
        if (!TextUtils.isEmpty(condition.city)) {
            parameters.put("city", condition.city);
            rawParam.append(condition.city);
        }
        parameters.put("page", page);
        parameters.put("province", condition.province);
        parameters.put("size", pageSize);
        parameters.put("type", condition.type);
        rawParam.append(page);
        rawParam.append(condition.province);
        rawParam.append(pageSize);
        rawParam.append(condition.type);

        String sign = HashUtil.hash(rawParam.toString());
        return getApi().selectUsers(sign, parameters);
    }


    @Override public void showError(HttpResponse e) {
        super.showError(e);
        if (isViewAttached()) {
            getView().dismissDialog();
            if (e != null) getView().onStrangerError(e);
        }
    }

    @Override public void onResponse2(StrangerResponse response) {
        getView().onStrangerLoaded(response);
    }

    @Override public boolean isFailedResponse(StrangerResponse response) {
        // A null or empty user list counts as a failed response.
        return super.isFailedResponse(response) || response.getUsers() == null || response.getUsers().size() == 0;
    }

    public void setCondition(StrangerCondition condition) {
        this.condition = condition;
    }
}
