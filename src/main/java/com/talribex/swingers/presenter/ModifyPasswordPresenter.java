package com.talribex.swingers.presenter;

import com.talribex.swingers.R;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.net.api.ApiClient2;
import com.talribex.swingers.net.subscriber.LoadingObserver;
import com.talribex.swingers.util.ScreenUtils;
import com.talribex.swingers.util.ShNative;
import com.talribex.swingers.util.HashUtil;
import com.talribex.swingers.view.callback.ReportView;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class ModifyPasswordPresenter extends BaseHttpPresenter<ReportView> {

    public void updateInfo(String nickname, String introduction) {
        getView().showToast(R.string.comm_loading);
        // The timestamp value comes from getDeviceId, and it feeds both sign and the request.
        String timestamp = ScreenUtils.getDeviceId(getView().getContext());
        String nick = ShNative.f(nickname);
        String intro = ShNative.f(introduction);
        // The hash input order is timestamp, intro, nick, while the call passes nick before intro.
        // For example, "d1", "hi" and "bob" give "d1hibob". Keep both orders in step.
        String sign = HashUtil.hash(timestamp + intro + nick);
        ApiClient2.getApiService().resetPasswordLogined(sign, timestamp, nick, intro)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadingObserver<HttpResponse>(getView()) {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        // Responses that arrive after the view detaches are dropped.
                        if (isViewAttached()) {
                            if (HttpResponse.isResponseOk(response)) {
                                getView().onReportFailed(response);
                            } else {
                                getView().onReportSent(response);
                            }
                        }
                    }
                });
    }

}
