/*
 * Runs the splash-screen start work for a LoadingView. initApp creates the launcher shortcut once
 * and clears the image cache when the app version code has changed. Below Android 12 it then waits
 * until the splash has been up for at least 1.2 seconds. Afterwards it calls showProgress, whether
 * the work completed or failed. fetchAppHost separately asks the server for a host address and
 * stores it in AppPrefs when it differs from the saved one.
 */
package com.talribex.swingers.presenter;

import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.talribex.swingers.SwingersApplication;
import com.talribex.swingers.model.response.AppHostResponse;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.LoginResponse;
import com.talribex.swingers.view.callback.LoadingView;
import com.talribex.swingers.net.api.ApiClient;
import com.talribex.swingers.net.subscriber.LoadingObserver;
import com.talribex.swingers.provider.pref.AppPrefs;
import com.talribex.swingers.util.AppUtils;
import com.talribex.swingers.util.ImageLoader;
import com.talribex.swingers.util.VersionUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class SplashPresenter extends BasePresenter<LoginResponse, LoadingView> {
    /**
     * Wall-clock time at which initApp started, used to work out how much of the 1.2 s minimum
     * remains.
     */
    private long lastStartTime;

    /**
     * Runs only below Android O and only while the preference flag is set. The flag is cleared
     * whether or not a view was attached to create the shortcut, so this block runs at most once
     * until the flag is set again.
     */
    public void createShortcutOnce() {
        if (!VersionUtils.isAtLeast(Build.VERSION_CODES.O) && AppPrefs.getInstance().isCreateShortcut()) {
            if (isViewAttached()) {
                AppUtils.createShortcut(getView().getContext());
            }
            AppPrefs.getInstance().setCreateShortcut(false);
        }
    }

    public void fetchAppHost() {
        LoadingObserver<AppHostResponse> observer = new LoadingObserver<AppHostResponse>(getView()) {
            @Override public void onSuccess(AppHostResponse t) {
                // Nothing is stored when the response fails or carries an empty host.
                if (HttpResponse.isResponseOk(t)) {
                    if (!TextUtils.isEmpty(t.getHost())) {
                        String newHost = t.getHost();
                        // A trailing slash is appended before comparing, so the same host with and
                        // without the slash is not treated as a change.
                        if (!newHost.endsWith("/")) {
                            newHost += "/";
                        }
                        String oldHost = AppPrefs.getInstance().getAppHost();
                        if (!TextUtils.equals(newHost, oldHost)) {
                            AppPrefs.getInstance().setAppHost(newHost);
                            // dismissProgress is called only when the stored host actually
                            // changed.
                            if (isViewAttached()) {
                                getView().dismissProgress();
                            }
                        }
                    }
                }
            }
        };
        ApiClient.getApiService().getAppHosts()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void initApp() {
        // Recorded before subscribing, so the minimum display time counts from this call rather
        // than from when the io thread starts.
        lastStartTime = System.currentTimeMillis();
        DisposableObserver<String> observer = new DisposableObserver<String>() {
            @Override public void onNext(String value) {

            }

            // An error in the start steps moves the view on exactly as completion does.
            @Override public void onError(Throwable e) {
                if (isViewAttached()) {
                    getView().showProgress();
                }
            }

            @Override public void onComplete() {
                if (isViewAttached()) {
                    getView().showProgress();
                }
            }
        };
        // Both subscribeOn calls use io, so just("") emits on an io thread and every doOnNext,
        // including createShortcutOnce, runs there rather than on the main thread.
        Observable.just("")
                .doOnNext(new Consumer<String>() {
                    @Override public void accept(String s) throws Exception {
                        createShortcutOnce();
                    }
                })
                .subscribeOn(Schedulers.io())
                .doOnNext(new Consumer<String>() {
                    @Override public void accept(String s) throws Exception {
                        // A changed version code, for example on the first run after an upgrade,
                        // stores the new code and clears the image cache once.
                        int versionCode = AppUtils.getVersionCode(SwingersApplication.getInstance());
                        if (AppPrefs.getInstance().getLastAppVersionCode() != versionCode) {
                            AppPrefs.getInstance().setLastAppVersionCode(versionCode);
                            ImageLoader.clearCache();
                        }
                        // Below Android 12, keep the start screen up for at least 1.2 s
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                            // Example: if 400 ms have passed since initApp, the thread sleeps for
                            // the remaining 800 ms.
                            long dt = System.currentTimeMillis() - lastStartTime;
                            if (dt < 1200L) {
                                SystemClock.sleep(1200L - dt);
                            }
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .subscribe(observer);
        addDisposable(observer);
    }
}
