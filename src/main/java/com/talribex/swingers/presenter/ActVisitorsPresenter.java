/*
 * Pages through an activity's visitors using a server cursor. createPageCall resets the cursor on
 * the first page and folds it into sign. onPageLoaded stores the next cursor and passes the
 * visitors with the page number to the view. Paging stops once a response fails the superclass
 * check or has no visitors.
 */
package com.talribex.swingers.presenter;

import com.talribex.swingers.model.response.ActVisitorResponse;
import com.talribex.swingers.util.HashUtil;
import com.talribex.swingers.view.callback.UserListView;

import retrofit2.Call;

public class ActVisitorsPresenter extends PageListPresenter<ActVisitorResponse, UserListView> {
    private String actId;
    private String cursor;

    public ActVisitorsPresenter(String actId) {
        this.actId = actId;
    }

    @Override
    public boolean isLastPage(ActVisitorResponse response) {
        return super.isFailedResponse(response) || response.getVisitors() == null || response.getVisitors().size() == 0;
    }

    @Override
    public void onPageLoaded(ActVisitorResponse response, int page) {
        if (response != null) {
            cursor = response.getCursor();
            getView().onUsersLoaded(response.getVisitors(), page);
        }
    }

    @Override
    public Call<ActVisitorResponse> createPageCall(int page) {
        if (isFirstPage(page)) {
            cursor = "";
        }
        String sign;
        // A null cursor, left behind when a response carries none, is sent as "" with actId alone
        // as hash input; otherwise actId is followed by the cursor, so "a1" and "c9" give "a1c9".
        if (cursor == null) {
            cursor = "";
            sign = HashUtil.hash(actId);
        } else {
            sign = HashUtil.hash(actId + cursor);
        }
        return getApi().getActivityVisitors(sign, actId, cursor);
    }

    @Override
    public boolean isFailedResponse(ActVisitorResponse actVisitorResponse) {
        // Every response is treated as successful here, which is why isLastPage calls
        // super.isFailedResponse directly, bypassing this override.
        return false;
    }

}
