/*
 * Sends the request through the API service and routes the reply to a ProfileView on the main
 * thread.
 */
package com.talribex.swingers.presenter;

import com.talribex.swingers.model.response.UserResponse;
import com.talribex.swingers.view.callback.ProfileView;
import com.talribex.swingers.net.subscriber.LoadingObserver;
import com.talribex.swingers.net.api.ApiClient;
import com.talribex.swingers.util.ResponseUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Sends a comment on a timeline post as a greeting. Every request observer is passed to addDisposable, so
 * destroying the presenter disposes it.
 */
public class CommentTimelinePresenter extends BaseHttpPresenter<ProfileView> {

    /**
     * Type code sent with every comment. 0 is the only value this class passes.
     */
    private static final int DEFAULT_TYPE = 0;

    public void sendComment(String content, String timelineId, String uid) {
        LoadingObserver<UserResponse> observer = new LoadingObserver<UserResponse>(getView()) {
            @Override
            public void onSuccess(UserResponse userResponse) {
                if (isViewAttached()) {
                    // A null or not-ok reply goes to ResponseUtil.handleError first. onGreetFailed
                    // is called only when handleError returns false.
                    if (userResponse == null || !userResponse.isOk()) {
                        if (!ResponseUtil.handleError(userResponse)) {
                            getView().onGreetFailed(userResponse);
                        }
                    } else {
                        // An ok reply is delivered through onProfileError, the only other branch
                        // of this observer.
                        getView().onProfileError(userResponse);
                    }
                }
            }
        };
        // No subscribeOn is applied here, so only delivery is moved to the main thread.
        ApiClient.getApiService()
                .greetUser(content, DEFAULT_TYPE, timelineId, uid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        addDisposable(observer);
    }
}
