/*
 * Loads the VIP privilege list through the BaseApiPresenter flow. createCall calls
 * getVipPrivilege, a response with a null or empty privilege list counts as failed, and
 * onResponse2 hands the list to onPrivilegeListLoaded.
 */
package com.talribex.swingers.presenter;

import com.talribex.swingers.model.response.PrivilegeResponse;
import com.talribex.swingers.view.callback.PrivilegeListView;

import retrofit2.Call;

public class PrivilegeListPresenter extends BaseApiPresenter<PrivilegeResponse, PrivilegeListView> {

    @Override
    protected Call<PrivilegeResponse> createCall() {
        return getApi().getVipPrivilege();
    }

    @Override
    public void onResponse2(PrivilegeResponse response) {
        getView().onPrivilegeListLoaded(response.getPrivileges());
    }

    @Override
    public boolean isFailedResponse(PrivilegeResponse response) {
        return super.isFailedResponse(response) || response.getPrivileges() == null || response.getPrivileges().size() == 0;
    }
}
