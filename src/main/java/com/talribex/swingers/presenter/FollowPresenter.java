/*
 * Sends a follow or unfollow request for one user and reports the outcome to the attached view.
 * The flag b picks both the toast and the numeric code, 1 or 0, sent to the removeFriend endpoint
 * together with a hash over that code and the uid. The result is observed on the main thread
 * through a LoadingObserver.
 */
package com.talribex.swingers.presenter;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.BaseUser;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.view.callback.FriendView;
import com.talribex.swingers.net.api.ApiClient;
import com.talribex.swingers.net.subscriber.LoadingObserver;
import com.talribex.swingers.util.HashUtil;
import com.talribex.swingers.util.cache.UserCacheManager;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class FollowPresenter extends BaseActionPresenter<FriendView> {

    public void setFollowState(final BaseUser user, final boolean b) {
        getView().showToast(b ? R.string.request_sending : R.string.canceling);
        int code = b ? 1 : 0;
        String sign = HashUtil.hash(code + user.uid);
        LoadingObserver observer = new LoadingObserver<HttpResponse>(getView()) {
            @Override
            public void onSuccess(HttpResponse response) {
                if (isViewAttached()) {
                    // An ok response removes the user's cache entry before the view is told; any
                    // other response goes to onFollowResult.
                    if (HttpResponse.isResponseOk(response)) {
                        //remove user cache item
                        UserCacheManager.getInstance().removeUser(user.uid);

                        getView().onUnfollowResult(response, user, b);
                    } else {
                        getView().onFollowResult(response, user, b);
                    }
                }
            }

            @Override
            public void onError(Throwable t) {
                // A network error reaches onFollowResult with a null response, after the base
                // observer's own error handling.
                super.onError(t);
                if (isViewAttached()) {
                    getView().onFollowResult(null, user, b);
                }
            }
        };
        ApiClient.getApiService()
                .removeFriend(sign, code, user.uid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

}
