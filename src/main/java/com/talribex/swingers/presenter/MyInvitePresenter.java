/*
 * Loads invite information through the BaseApiPresenter flow. createCall issues getInviteInfo with
 * no sign, isFailedResponse keeps the superclass rule unchanged, and onResponse2 passes the whole
 * response to the view.
 */
package com.talribex.swingers.presenter;

import com.talribex.swingers.model.response.MyInviteResponse;
import com.talribex.swingers.view.callback.InviteView;

import retrofit2.Call;

public class MyInvitePresenter extends BaseApiPresenter<MyInviteResponse, InviteView> {

    @Override
    protected Call<MyInviteResponse> createCall() {
        return getApi().getInviteInfo();
    }

    @Override
    public void onResponse2(MyInviteResponse response) {
        getView().onInvitesLoaded(response);
    }

    @Override
    public boolean isFailedResponse(MyInviteResponse response) {
        return super.isFailedResponse(response);
    }
}
