/*
 * Searches users by keyword. It shows a searching toast, signs the keyword with HashUtil, calls
 * the search API and sends the result to a UsersView on the main thread.
 */
package com.talribex.swingers.presenter;

import com.talribex.swingers.R;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.UsersResponse;
import com.talribex.swingers.view.callback.UsersView;
import com.talribex.swingers.net.subscriber.LoadingObserver;
import com.talribex.swingers.net.api.ApiClient;
import com.talribex.swingers.util.HashUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class UserSearchPresenter extends BaseHttpPresenter<UsersView> {

    public void searchUsers(final String keyword) {
        getView().showToast(R.string.searching);
        // The sign is the hash of the keyword alone, and the keyword itself is sent unchanged.
        String sign = HashUtil.hash(keyword);
        LoadingObserver<UsersResponse> observer = new LoadingObserver<UsersResponse>(getView()) {
            @Override
            public void onSuccess(UsersResponse response) {
                if (isViewAttached()) {
                    // HttpResponse.isResponseOk decides the branch, and every other reply, null
                    // included, goes to onUsersFetchError.
                    if (HttpResponse.isResponseOk(response)) {
                        getView().onUsersFetched(response);
                    } else {
                        getView().onUsersFetchError(response);
                    }
                }
            }
        };
        ApiClient.getApiService()
                .searchUsers(sign, keyword)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        addDisposable(observer);
    }
}
