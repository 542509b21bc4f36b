/*
 * Loads the verify privilege list through the BaseApiPresenter flow. createCall calls
 * getVerifyPrivilege, a null or empty privilege list counts as failed, and onResponse2 passes the
 * list to onPrivilegesLoaded.
 */
package com.talribex.swingers.presenter;

import com.talribex.swingers.model.response.PrivilegeResponse;
import com.talribex.swingers.view.callback.PrivilegeView;

import retrofit2.Call;

public class PrivilegePresenter extends BaseApiPresenter<PrivilegeResponse, PrivilegeView> {

    @Override
    protected Call<PrivilegeResponse> createCall() {
        return getApi().getVerifyPrivilege();
    }

    @Override
    public void onResponse2(PrivilegeResponse response) {
        getView().onPrivilegesLoaded(response.getPrivileges());
    }

    @Override
    public boolean isFailedResponse(PrivilegeResponse response) {
        return super.isFailedResponse(response) || response.getPrivileges() == null || response.getPrivileges().size() == 0;
    }

}
