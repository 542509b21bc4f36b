/*
 * Pages through the current user's friends for a UserDetailView and removes a friend on request.
 * isFirstPage treats page 1 as first, while both the API request and the view receive page + 1.
 */
package com.talribex.swingers.presenter;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.UsersResponse;
import com.talribex.swingers.view.callback.UserDetailView;
import com.talribex.swingers.net.subscriber.LoadingObserver;
import com.talribex.swingers.util.HashUtil;
import com.talribex.swingers.util.cache.UserCacheManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import retrofit2.Call;

public class UserFollowPresenter extends PageListPresenter<UsersResponse, UserDetailView> {
    @Override public Call<UsersResponse> createPageCall(int page) {
        // Example: page 1 requests API page 2, and onPageLoaded applies the same offset when
        // reporting to the view.
        return getApi().getMyFriends(page + 1);
    }

    @Override public boolean isFailedResponse(UsersResponse response) {
        // A null or empty user list counts as failed, which isLastPage also uses to end paging.
        return super.isFailedResponse(response) || response.getUsers() == null || response.getUsers().size() == 0;
    }

    @Override public boolean isLastPage(UsersResponse response) {
        return isFailedResponse(response);
    }

    @Override public boolean isFirstPage(int page) {
        return page == 1;
    }

    @Override public void onPageLoaded(UsersResponse response, int page) {
        getView().onUsersPageLoaded(response, page + 1);
    }

    /**
     * The status is 1 when isBlocked is true and 0 otherwise. The sign hashes the status followed
     * by the uid; for example, status 1 and uid "u9" hash "1u9". On an ok response, the cached
     * user is removed before the view is told of the deletion.
     */
    public void setFollow(final User user, boolean isBlocked) {
        getView().showToast(R.string.follow_state_updating);
        int status = isBlocked ? 1 : 0;
        String sign = HashUtil.hash(status + user.uid);

        LoadingObserver<HttpResponse> observer = new LoadingObserver<HttpResponse>(getView()) {
            @Override public void onSuccess(HttpResponse t) {
                if (!isViewAttached()) return;
                if (HttpResponse.isResponseOk(t)) {
                    UserCacheManager.getInstance().removeUser(user.uid);
                    getView().onFriendDeleted(t, user);
                } else {
                    getView().onFriendDeleteFailed(t);
                }
            }
        };

        getApi().removeFriend(sign, status, user.uid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
