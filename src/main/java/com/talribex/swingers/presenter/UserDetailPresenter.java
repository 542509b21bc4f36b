/*
 * Loads and acts on one user's detail page for a MainView, using the BaseUser given at
 * construction. createCall fetches the details signed with the hash of the uid. onResponse2 then
 * shows and caches the user, or treats code 403 as a session reset. Other methods unblock, greet
 * or report the user, or load a conversation user by uid, each passing its result to the view
 * while it is attached. UserCacheManager is kept in step: a successful load caches the user, while
 * errors, 403 and unblocking remove the entry.
 */
package com.talribex.swingers.presenter;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.BaseUser;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.UserDetailResponse;
import com.talribex.swingers.model.response.UserResponse;
import com.talribex.swingers.view.callback.MainView;
import com.talribex.swingers.net.api.ApiClient;
import com.talribex.swingers.net.subscriber.LoadingObserver;
import com.talribex.swingers.util.HashUtil;
import com.talribex.swingers.util.ResponseUtil;
import com.talribex.swingers.util.cache.UserCacheManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import retrofit2.Call;

public class UserDetailPresenter extends BaseApiPresenter<UserDetailResponse, MainView> {
    private BaseUser baseUser;

    public UserDetailPresenter(BaseUser baseUser) {
        this.baseUser = baseUser;
    }

    /**
     * A response without a user counts as failed even when its code is ok.
     */
    @Override public boolean isFailedResponse(UserDetailResponse response) {
        return super.isFailedResponse(response) || response.getUser() == null;
    }

    public void removeFromBlacklist() {
        getView().showToast(R.string.message_block);
        LoadingObserver<HttpResponse> observer = new LoadingObserver<HttpResponse>(getView()) {
            @Override public void onSuccess(HttpResponse t) {
                if (!isViewAttached()) return;
                if (t != null && t.isOk()) {
                    getView().onUnblocked(t);
                    // After the view is told, the cached entry for this uid is removed.
                    UserCacheManager.getInstance().removeUser(baseUser.uid);
                } else {
                    getView().onUnblockFailed(t);
                }
            }
        };
        getApi().removeBlack(baseUser.uid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        addDisposable(observer);
    }

    /**
     * Uses the given user's uid rather than baseUser, and the sign is the hash of that uid.
     */
    public void loadUser(final User user) {
        getView().showToast(R.string.message_loading);
        LoadingObserver<UserResponse> observer = new LoadingObserver<UserResponse>(getView()) {
            @Override public void onSuccess(UserResponse t) {
                if (!isViewAttached()) return;
                // An ok response that carries no user is handled the same way as a failed one.
                if (HttpResponse.isResponseOk(t) && t.getUser() != null) {
                    getView().onUserLoaded(t.getUser());
                } else {
                    getView().onUserUnavailable();
                }
            }
        };

        ApiClient.getApiService().getConversationUser(HashUtil.hash(user.uid), user.uid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void reportUser(String reason, String uid) {
        getView().showToast(R.string.message_loading);
        LoadingObserver<HttpResponse> observer = new LoadingObserver<HttpResponse>(getView()) {
            @Override public void onSuccess(HttpResponse t) {
                if (isViewAttached()) {
                    if (t != null && t.isOk()) {
                        getView().onReported(t);
                    } else {
                        getView().onReportFailed(t);
                    }
                }
            }
        };
        ApiClient.getApiService().reportUser(reason, uid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        addDisposable(observer);
    }

    @Override protected Call<UserDetailResponse> createCall() {
        String sign = HashUtil.hash(baseUser.uid);
        return getApi().getUserDetails(sign, baseUser.uid);
    }

    @Override public void showError(HttpResponse e) {
        super.showError(e);
        if (e != null) {
            // Codes 403 and 400 each map to their own view callback, and other codes get only the
            // base handling. Every error, including a null one, removes the cached user.
            if (e.getCode() == 403) {
                getView().onSelfUnavailable();
            } else if (e.getCode() == 400) {
                getView().onLogoutDone();
            }
        }
        UserCacheManager.getInstance().removeUser(baseUser.uid);
    }

    @Override public void onResponse2(UserDetailResponse response) {
        // 403 is checked before isOk. Any other non-ok code does nothing here.
        if (response.getCode() == 403) {
            getView().onSessionReset();
            UserCacheManager.getInstance().removeUser(baseUser.uid);
        } else if (response.isOk()) {
            getView().onUserDetailLoaded(response.getUser());
            UserCacheManager.getInstance().cacheUser(response.getUser());
        }
    }

    public void greetUser(final String message) {
        LoadingObserver<UserResponse> observer = new LoadingObserver<UserResponse>(getView()) {
            @Override public void onSuccess(UserResponse t) {
                if (!isViewAttached()) return;
                if (t != null && t.isOk()) {
                    getView().onGreeted(t);
                } else {
                    if (!ResponseUtil.handleError(t)) {
                        getView().onGreetFailed(t);
                    }
                }
            }
        };

        // The greet carries the user's source_id and an empty third argument. On failure, the view
        // is told only when ResponseUtil.handleError does not handle the response.
        getApi().greetUser(message, baseUser.source_id, "", baseUser.uid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        addDisposable(observer);
    }
}
