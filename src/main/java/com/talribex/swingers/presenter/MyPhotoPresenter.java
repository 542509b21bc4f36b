/*
 * Loads the current user's photo list through RequestPresenter and handles deleting, fetching an
 * upload token and registering an uploaded photo. A list with no photos counts as failed, and
 * showError still passes the server's photo limit to the view when such a response was ok.
 * Uploading uses two calls in order: requestUploadToken gets the token, then requestPhotoUpdate
 * registers the uploaded file's url. Each request observer reports only while the view is attached
 * and is registered with addDisposable.
 */
package com.talribex.swingers.presenter;

import android.text.TextUtils;

import com.talribex.swingers.R;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.MyPhotoResponse;
import com.talribex.swingers.model.response.TokenResponse;
import com.talribex.swingers.net.subscriber.LoadingObserver;
import com.talribex.swingers.util.HashUtil;
import com.talribex.swingers.util.ResponseUtil;
import com.talribex.swingers.view.callback.PhotoView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import retrofit2.Call;

public class MyPhotoPresenter extends RequestPresenter<MyPhotoResponse, PhotoView> {

    @Override
    protected Call<MyPhotoResponse> createCall() {
        return getApi().getMyPhotos();
    }

    @Override
    public void onResponse2(MyPhotoResponse response) {
        getView().onPhotosLoaded(response.getPhotos(), response.getMaxPhotoCount());
    }

    @Override
    public boolean isFailedResponse(MyPhotoResponse response) {
        // Adds to the base test: a null or zero-length photo array also counts as failed, so an
        // account without photos takes the error path.
        return super.isFailedResponse(response) || response.getPhotos() == null || response.getPhotos().length == 0;
    }

    @Override
    public void showError(HttpResponse response) {
        // An ok response that failed only for having no photos still carries the limit. So the
        // view first gets a null photo array with that limit, then onPhotosEmpty. Any other
        // failure gets onPhotosEmpty alone.
        if (HttpResponse.isResponseOk(response) && response instanceof MyPhotoResponse) {
            getView().onPhotosLoaded(null, ((MyPhotoResponse) response).getMaxPhotoCount());
        }
        getView().onPhotosEmpty();
    }

    @Override
    public Call<MyPhotoResponse> createCall2() {
        return null;
    }

    /**
     * Left empty because createCall2 creates no call.
     */
    @Override
    public void onRequestSuccess(MyPhotoResponse response) {}

    /**
     * Deletes one photo by id. An ok response goes to onPhotoDeleted; anything else, null
     * included, goes to onPhotoDeleteFailed.
     */
    public void deletePhoto(String imgId) {
        getView().showToast(R.string.deleting_image);
        LoadingObserver observer = new LoadingObserver<HttpResponse>(getView()) {
            @Override
            public void onSuccess(HttpResponse response) {
                if (isViewAttached()) {
                    if (response != null && response.isOk()) {
                        getView().onPhotoDeleted(response);
                    } else {
                        getView().onPhotoDeleteFailed(response);
                    }
                }
            }
        };
        getApi().deletePhoto(imgId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        addDisposable(observer);
    }

    public void requestUploadToken() {
        getView().showToast(R.string.fetching_upload_token);
        // The value signed here is the same 2 that is sent as the request's second argument.
        String label = String.valueOf(2);
        String token = HashUtil.sign(label);
        LoadingObserver observer = new LoadingObserver<TokenResponse>(getView(), false) {
            @Override
            public void onSuccess(TokenResponse response) {
                if (isViewAttached()) {
                    // A token response counts only if it is ok and carries a non-empty upload
                    // token. Otherwise the dialog is closed, and onUploadTokenFailed runs unless
                    // ResponseUtil handled the response.
                    if (response != null && response.isOk() && !TextUtils.isEmpty(response.getUploadToken())) {
                        getView().onUploadTokenLoaded(response);
                    } else {
                        getView().dismissDialog();
                        if (!ResponseUtil.handleError(response)) {
                            getView().onUploadTokenFailed(response);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (isViewAttached()) {
                    getView().dismissDialog();
                    getView().onUploadTokenFailed(null);
                }
            }
        };
        getApi().getUploadToken(token, 2)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        addDisposable(observer);
    }

    /**
     * Registers the url of an uploaded file; the token signs the url string itself.
     */
    public void requestPhotoUpdate(String url) {
        String token = HashUtil.sign(url);
        LoadingObserver observer = new LoadingObserver<HttpResponse>(getView()) {
            @Override
            public void onSuccess(HttpResponse response) {
                if (isViewAttached()) {
                    if (response != null && response.isOk()) {
                        getView().onPhotoUpdated(response);
                    } else if (!ResponseUtil.handleError(response)) {
                        getView().onPhotoSetFailed(response);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (isViewAttached()) {
                    // Null again stands for a request that failed before any response arrived.
                    getView().onPhotoSetFailed(null);
                }
            }
        };
        getApi().uploadPhoto(token, url)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        addDisposable(observer);
    }
}
