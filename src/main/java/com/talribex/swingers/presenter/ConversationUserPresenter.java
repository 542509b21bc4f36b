/*
 * Loads the user behind a conversation: it shows a loading toast, signs the uid, sends the request
 * and hands the result to the attached view on the main thread. The observer is registered with
 * addDisposable, so it is disposed with the presenter.
 */
package com.talribex.swingers.presenter;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.UserResponse;
import com.talribex.swingers.view.callback.UserMarkerView;
import com.talribex.swingers.net.api.ApiClient;
import com.talribex.swingers.net.subscriber.LoadingObserver;
import com.talribex.swingers.util.HashUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class ConversationUserPresenter extends BaseActionPresenter<UserMarkerView> {

    /**
     * The sign hashes the uid alone. Success needs both an ok response and a user; anything else
     * reports onUserUnavailable.
     */
    public void loadConversationUser(final User user) {
        getView().showToast(R.string.message_loading);
        // user must not be null; its uid is both hashed and sent, so the signed value and the sent
        // value always match.
        String sign = HashUtil.hash(user.uid);

        LoadingObserver<UserResponse> observer = new LoadingObserver<UserResponse>(getView()) {
            @Override public void onSuccess(UserResponse t) {
                // Results that arrive after the view detaches are dropped, so no callback reaches
                // a view that is gone.
                if (!isViewAttached()) return;
                if (HttpResponse.isResponseOk(t) && t.getUser() != null) {
                    getView().onUserLoaded(t.getUser());
                } else {
                    getView().onUserUnavailable();
                }
            }
        };

        ApiClient.getApiService().getConversationUser(sign, user.uid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        addDisposable(observer);
    }
}
