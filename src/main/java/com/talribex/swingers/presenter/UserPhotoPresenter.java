/*
 * Loads one user's photo details and handles the photo-access actions around them: requesting
 * access, approving or refusing a request, fetching a single photo URL and asking the user to
 * upload. The user is fixed at construction, and its uid is hashed once into encodedUid, which the
 * access calls and the detail request send along with the raw uid. Detail loading follows
 * BaseApiPresenter: createCall builds the request and onResponse2 passes an ok response to the
 * view. Each action shows a progress toast, observes its result on the main thread via
 * LoadingObserver and calls one of two view methods depending on whether the response is ok.
 */
package com.talribex.swingers.presenter;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.BaseUser;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.UrlResponse;
import com.talribex.swingers.model.response.UserPhotoDetailResponse;
import com.talribex.swingers.view.callback.MediaView;
import com.talribex.swingers.net.api.ApiClient;
import com.talribex.swingers.net.subscriber.LoadingObserver;
import com.talribex.swingers.util.HashUtil;
import com.talribex.swingers.util.ResponseUtil;
import com.talribex.swingers.util.UserSession;

import io.reactivex.android.schedulers.AndroidSchedulers;
import retrofit2.Call;

public class UserPhotoPresenter extends BaseApiPresenter<UserPhotoDetailResponse, MediaView> {

    /**
     * Must be non-null, since the constructor reads user.uid.
     */
    private BaseUser user;
    /**
     * Hash of the uid, computed once and reused by refuseAccessRequest, approveAccessRequest,
     * requestAccess and createCall.
     */
    private String encodedUid;

    public UserPhotoPresenter(BaseUser user) {
        this.user = user;
        encodedUid = HashUtil.hash(user.uid);
    }

    public void loadPhotoUrl(String photoId, String photoType) {
        getView().showToast(R.string.progress_message);
        // The sign covers photo id, photo type and uid, concatenated in the order they are sent.
        String sign = HashUtil.hash(photoId + photoType + user.uid);
        LoadingObserver observer = new LoadingObserver<UrlResponse>(getView()) {
            @Override
            public void onSuccess(UrlResponse response) {
                if (isViewAttached()) {
                    if (HttpResponse.isResponseOk(response)) {
                        getView().onUrlLoaded(response);
                    } else {
                        getView().onUrlRefused(response);
                    }
                }
            }
        };
        ApiClient.getApiService()
                .getPhotoUrl(sign, photoId, photoType, user.uid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void refuseAccessRequest() {
        getView().showToast(R.string.progress_message);
        LoadingObserver observer = new LoadingObserver<HttpResponse>(getView()) {
            @Override
            public void onSuccess(HttpResponse response) {
                if (isViewAttached()) {
                    if (HttpResponse.isResponseOk(response)) {
                        getView().onApplyRefused(response);
                    } else {
                        getView().onRefuseFailed(response);
                    }
                }
            }
        };
        ApiClient.getApiService()
                .refuseApply(encodedUid, user.uid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void noticeUploadPhoto() {
        getView().showToast(R.string.progress_message);
        // Reads the nickname of the session's current user, so a current user must be set; the
        // same nickname is both hashed with the uid and sent.
        String nickname = UserSession.getInstance().getCurrentUser().nickname;
        String sign = HashUtil.hash(nickname + user.uid);
        LoadingObserver observer = new LoadingObserver<HttpResponse>(getView()) {
            @Override
            public void onSuccess(HttpResponse response) {
                if (isViewAttached()) {
                    if (response == null || !response.isOk()) {
                        getView().onUploadNoticeFailed(response);
                    } else {
                        getView().onUploadNoticed(response);
                    }
                }
            }
        };
        getApi()
                .noticeUploadPhoto(sign, nickname, user.uid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    @Override
    protected Call<UserPhotoDetailResponse> createCall() {
        return getApi().getUserPhotos(encodedUid, user.uid);
    }

    public void approveAccessRequest() {
        getView().showToast(R.string.progress_message);
        LoadingObserver observer = new LoadingObserver<HttpResponse>(getView()) {
            @Override
            public void onSuccess(HttpResponse response) {
                if (isViewAttached()) {
                    if (HttpResponse.isResponseOk(response)) {
                        getView().onApplyPassed(response);
                    } else {
                        getView().onApplyFailed(response);
                    }
                }
            }
        };
        ApiClient.getApiService()
                .passApply(encodedUid, user.uid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void requestAccess() {
        getView().showToast(R.string.progress_message);
        LoadingObserver observer = new LoadingObserver<HttpResponse>(getView()) {
            @Override
            public void onSuccess(HttpResponse response) {
                if (isViewAttached()) {
                    // A failed request goes through ResponseUtil.handleError first, and
                    // onApplyFailed runs only when that returns false, unlike
                    // approveAccessRequest, which calls it directly.
                    if (HttpResponse.isResponseOk(response)) {
                        getView().onApplySeeSent(response);
                    } else {
                        if (!ResponseUtil.handleError(response)) getView().onApplyFailed(response);
                    }
                }

            }
        };
        ApiClient.getApiService()
                .applySee(encodedUid, user.uid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


    @Override
    public void onResponse2(UserPhotoDetailResponse response) {
        getView().onPhotoDetailLoaded(response);
    }
}
