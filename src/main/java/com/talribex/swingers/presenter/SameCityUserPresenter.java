/*
 * Fetches one page of users in a city that match a UserSearchCondition and signs the query with
 * HashUtil. The users go to a UserListPageView, plus the total page count on page 1. Error,
 * network-failure and handled-response paths all dismiss the view's dialog.
 */
package com.talribex.swingers.presenter;

import androidx.collection.ArrayMap;

import com.talribex.swingers.model.entity.UserSearchCondition;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.SameCityUserResponse;
import com.talribex.swingers.view.callback.UserListPageView;
import com.talribex.swingers.util.HashUtil;

import retrofit2.Call;

public class SameCityUserPresenter extends BaseApiPresenter<SameCityUserResponse, UserListPageView> {

    private UserSearchCondition searchCondition;
    /**
     * Page number, starting at 1. It is set from outside through setPage and sent as is.
     */
    private int page;

    public SameCityUserPresenter() {
        this.page = 1;
    }

    public void setSearchCondition(UserSearchCondition searchCondition) {
        this.searchCondition = searchCondition;
    }

    public void setPage(int page) {
        this.page = page;
    }

    @Override
    protected Call<SameCityUserResponse> createCall() {
        // Without a condition, no call is built and null is returned.
        if (searchCondition == null) {
            return null;
        }
        ArrayMap<String,Object> params = new ArrayMap<>();
        params.put("age_max", searchCondition.maxAge);
        params.put("age_min", searchCondition.minAge);
        params.put("city", searchCondition.city);
        params.put("page", page);
        params.put("province", searchCondition.province);
        params.put("type", searchCondition.type);

        // Appends the same six values as params in the same order. Example: maxAge 40, minAge 25,
        // city "Hangzhou", page 1, province "Zhejiang" and type 0 give "4025Hangzhou1Zhejiang0".
        String keyword = new StringBuilder()
                .append(searchCondition.maxAge)
                .append(searchCondition.minAge)
                .append(searchCondition.city)
                .append(page)
                .append(searchCondition.province)
                .append(searchCondition.type).toString();
        String sign = HashUtil.hash(keyword);
        return getApi().getSameCityUsers(sign, params);
    }

    @Override
    public void showError(HttpResponse response) {
        super.showError(response);
        if (isViewAttached()) {
            getView().dismissDialog();
            if (response != null) {
                // The dialog is dismissed either way, but onUsersError is called only for a
                // non-null response.
                getView().onUsersError(response);
            }
        }
    }

    @Override
    public void showNetworkError(Throwable t) {
        super.showNetworkError(t);
        if (isViewAttached()) {
            getView().dismissDialog();
        }
    }

    @Override
    public void onResponse2(SameCityUserResponse response) {
        getView().onUserListLoaded(response.getUsers(), page);
        // The total page count is reported only for the first page.
        if (page == 1) {
            getView().onUsersCountLoaded(response.getTotalPage());
        }
    }

    @Override
    public boolean isFailedResponse(SameCityUserResponse response) {
        // A null or empty user list counts as a failed response.
        return super.isFailedResponse(response) ||
                response.getUsers() == null ||
                response.getUsers().size() == 0;
    }

    @Override
    public void handleResponse(SameCityUserResponse body) {
        // The dialog is dismissed after the base handling.
        super.handleResponse(body);
        if (isViewAttached()) {
            getView().dismissDialog();
        }
    }
}
