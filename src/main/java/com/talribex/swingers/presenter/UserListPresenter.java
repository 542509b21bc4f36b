/*
 * Plugs blacklist paging into PageListPresenter and adds removal of a user from the list. The base
 * class's page index is raised by one both when requesting and when reporting to the view, while
 * isFirstPage tests the raw index against 1. A page counts as last whenever it counts as failed.
 * After a successful removal, the user's cached entry is dropped.
 */
package com.talribex.swingers.presenter;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.UsersResponse;
import com.talribex.swingers.net.subscriber.LoadingObserver;
import com.talribex.swingers.util.cache.UserCacheManager;
import com.talribex.swingers.view.callback.FeedView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import retrofit2.Call;

/**
 * Pages through the blacklist and takes users off it.
 */
public class UserListPresenter extends PageListPresenter<UsersResponse, FeedView> {

    @Override
    public Call<UsersResponse> createPageCall(int page) {
        // Example: base page 0 requests server page 1, and onPageLoaded reports it to the view as
        // page 1.
        return getApi().getBlackList(page + 1);
    }

    @Override
    public boolean isFirstPage(int page) {
        return page == 1;
    }

    @Override
    public boolean isFailedResponse(UsersResponse response) {
        // A null or empty user list also counts as failed, so an empty blacklist takes the base
        // class's failure path.
        return super.isFailedResponse(response) || response.getUsers() == null || response.getUsers().size() == 0;
    }

    @Override
    public boolean isLastPage(UsersResponse response) {
        // isLastPage is true only for failed or empty responses, so a page holding even one user
        // is not treated as the last.
        return isFailedResponse(response);
    }

    @Override
    public void onPageLoaded(UsersResponse response, int page) {
        getView().onUsersPageLoaded(response, page + 1);
    }

    /**
     * user must not be null, since its uid is read both for the request and after success. An ok
     * response goes to onUnblocked; anything else, null included, goes to onUnblockFailed.
     */
    public void removeFromBlacklist(final User user) {
        getView().showToast(R.string.adding_contact);
        LoadingObserver observer = new LoadingObserver<HttpResponse>(getView()) {
            @Override
            public void onSuccess(HttpResponse response) {
                if (isViewAttached()) {
                    if (response != null && response.isOk()) {
                        getView().onUnblocked(response);
                        // This user's cached data is refreshed only after the removal succeeds.
                        UserCacheManager.getInstance().removeUser(user.uid);
                    } else {
                        getView().onUnblockFailed(response);
                    }
                }
            }
        };
        getApi().removeBlack(user.uid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        addDisposable(observer);
    }
}
