/*
 * Loads the privacy settings through BaseApiPresenter and saves changes back. onResponse2 shows
 * each loaded settings object and keeps it in privacySetting. A failed save replays that object
 * through onResponse2, so the view's controls return to the last state the server sent.
 */
package com.talribex.swingers.presenter;

import com.talribex.swingers.R;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.PrivacySettingResponse;
import com.talribex.swingers.net.subscriber.LoadingObserver;
import com.talribex.swingers.util.ResponseUtil;
import com.talribex.swingers.view.callback.PrivacyView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Map;

import retrofit2.Call;

public class PrivacySettingPresenter extends BaseApiPresenter<PrivacySettingResponse, PrivacyView> {
    /**
     * The last settings the server returned. It stays null until a load succeeds, so a save
     * failing before then calls onPrivacyLoaded with null.
     */
    private PrivacySettingResponse privacySetting;

    @Override
    protected Call<PrivacySettingResponse> createCall() {
        return getApi().getPrivacySetting();
    }

    @Override
    public void onResponse2(PrivacySettingResponse response) {
        // The view is updated first, then the same object is stored for later restores.
        getView().onPrivacyLoaded(response);
        this.privacySetting = response;
    }

    /**
     * Sends the given map unchanged. An ok response goes to onPrivacySaved; a failure restores the
     * view and then calls onPrivacyError unless ResponseUtil handled it.
     */
    public void savePrivacySettings(Map<String, Object> params) {
        getView().showToast(R.string.updating_profile);
        LoadingObserver observer = new LoadingObserver<HttpResponse>(getView()) {
            @Override
            public void onSuccess(HttpResponse response) {
                if (isViewAttached()) {
                    if (response != null && response.isOk()) {
                        getView().onPrivacySaved(response);
                    } else {
                        // restore the last loaded settings in the view
                        onResponse2(privacySetting);
                        if (!ResponseUtil.handleError(response)) {
                            getView().onPrivacyError(response);
                        }
                    }
                }
            }
        };
        getApi().savePrivateSetting(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        addDisposable(observer);
    }
}
