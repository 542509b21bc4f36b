/*
 * Application class for the app's processes: it loads the native library and hooks ActivityThread
 * before anything else, then for each process registers helpers, loads the account, logs a launch
 * event and watches foreground and background transitions. It also holds process-wide state that
 * other code reads: the user token cached from preferences, the current and last location, and a
 * VirtualApp. A certificate refresh flows through it: fetchCertUrl asks the server for a
 * certificate URL, downloadCert saves the file, and ApiClient then rebuilds its HTTP client and
 * Retrofit service so later requests trust that certificate. showAlertDialog throttles a
 * certificate-changed message shown over the top activity.
 */
package com.talribex.swingers;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;

import com.didiglobal.booster.instrument.ActivityThreadHooker;

import com.talribex.swingers.model.entity.RealTimeLocations;
import com.talribex.swingers.model.entity.VirtualApp;
import com.talribex.swingers.model.response.AppCertResponse;
import com.talribex.swingers.net.api.ApiClient;
import com.talribex.swingers.net.api.ResponseUtils;
import com.talribex.swingers.net.storage.StoragePaths;
import com.talribex.swingers.net.subscriber.SafeObserver;
import com.talribex.swingers.provider.pref.AppPrefs;
import com.talribex.swingers.ui.activity.DialogActivity;
import com.talribex.swingers.ui.activity.SplashActivity;
import com.talribex.swingers.ui.activity.chat.VoiceMatchCallActivity;
import com.talribex.swingers.util.AccountManager;
import com.talribex.swingers.util.ActivityStack;
import com.talribex.swingers.util.AppStateMonitor;
import com.talribex.swingers.util.BaseContextHook;
import com.talribex.swingers.util.BroadcastUtils;
import com.talribex.swingers.util.BusUtil;
import com.talribex.swingers.util.DialogUtils;
import com.talribex.swingers.util.FileUtils;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.ShNative;
import com.talribex.swingers.util.Validator;
import com.talribex.swingers.util.VoiceCallManager;
import com.talribex.swingers.util.WindowUtil;
import com.talribex.swingers.util.analytics.Analytics;
import com.talribex.swingers.util.cache.LikeManager;
import com.talribex.swingers.util.startup.StartupInitializer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SwingersApplication extends MultiProcessApplication {
    static {
        // Runs once when the class is loaded, so the native library and the ActivityThread hook
        // are in place before attachBaseContext or any process callback runs.
        System.loadLibrary("native-lib");
        ActivityThreadHooker.hook();
    }

    private Handler mainHandler;
    private RealTimeLocations realTimeLocation;
    private RealTimeLocations lastLocation;
    private VirtualApp virtualApp;
    private String userToken;
    private long lastAlertTime;
    private boolean downloadingCert;

    public static SwingersApplication getInstance() {
        return (SwingersApplication) BaseApplication.getApplication();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed right after super.attachBaseContext and before the hook and
        // StartupInitializer, so classes in secondary dex files can be loaded by everything that
        // follows.
        MultiDex.install(this);
        if (WindowUtil.isSupported()) {
            BaseContextHook.apply();
        }
        StartupInitializer.attach(this);
    }

    @Override
    protected void initProcess(String processName) {
        ShNative.d(this);
        ShNative.e(this);
        BusUtil.register(this);
        ActivityStack.getInstance().init(this);
        // The account is loaded before its lock settings are read, so the launch event reflects
        // the stored lock state.
        AccountManager.getInstance().load();
        boolean lock = AccountManager.getInstance().isLockEnabled();
        HashMap<String, String> map = new HashMap<>();
        if (lock) {
            map.put("有设置锁", "是");
            // The duration is sent in seconds: a lock of 5 minutes becomes the string "300".
            map.put("锁定时间", String.valueOf(AccountManager.getInstance().getLockMinutes() * 60L));
        } else {
            map.put("有设置锁", "否");
        }
        Analytics.onEvent(this, "app_launch", map);
        LikeManager.init(this);

        // ProcessLifecycleOwner reports ON_START and ON_STOP for the process as a whole, so
        // LifecycleChecker sees app-level foreground and background changes rather than changes of
        // single activities.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecycleChecker());
    }

    @Override
    protected void onProcessStart(String processName) {
        // Only processes whose name starts with the package prefix reload the account; a null name
        // skips the reload.
        if (processName != null && processName.startsWith("com.talribex.swingers")) {
            AccountManager.getInstance().load();
        }
    }
    /**
     * Fetches the certificate at url and, once it is saved, rebuilds the HTTP client and drops the
     * Retrofit service so the next getApiService call uses the new trust settings. The
     * downloadingCert flag drops repeat calls while a download is pending and is cleared in both
     * callbacks, so a failed or unsuccessful download can be tried again.
     */
    public void downloadCert(String url) {
        if(downloadingCert)
            return;
        downloadingCert = true;
        // getApiService posts callbacks to a main-looper handler, so both callbacks here run on
        // the main thread.
        ApiClient.getApiService().getUrl(url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                downloadingCert = false;
                // A non-2xx response leaves the stored certificate and the client untouched.
                if (response.isSuccessful()) {
                    String filePath = StoragePaths.getCertPath(SwingersApplication.getInstance());
                    boolean saved = ResponseUtils.saveResponseBody(filePath,
                            response.body());
                    if (saved) {
                        // rebuildClient replaces the client, but an existing ApiService keeps the
                        // old client until resetApiService clears it, so both calls are needed, in
                        // this order.
                        ApiClient.rebuildClient(filePath);
                        ApiClient.resetApiService();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                downloadingCert = false;
            }
        });
    }

    public RealTimeLocations getRealTimeLocation() {
        return realTimeLocation;
    }

    public VirtualApp getVirtualApp() {
        return virtualApp;
    }

    /**
     * Preferences are read only while the cached token is null; if they also return null, each
     * later call reads them again.
     */
    public String getUserToken() {
        if (userToken == null)
            userToken = AppPrefs.getInstance().getToken();
        return userToken;
    }

    /**
     * Nothing is shown, and lastAlertTime is left unchanged, when there is no top activity or the
     * top one is the splash screen, so the next call tries again.
     */
    public void showAlertDialog() {
        long now = System.currentTimeMillis();
        // show the alert at most once a minute unless it was dismissed
        if (now - lastAlertTime > 60 * 1000L) {
            final Activity activity = ActivityStack.getInstance().getTopActivity();
            if (activity == null || activity instanceof SplashActivity) {
                return;
            }
            // runOnUiThread lets callers on other threads build the dialog; when called on the
            // main thread it runs at once.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogUtils.showMessageDialog(activity,
                            ResourceUtils.getString(R.string.certificate_changed),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Resetting to 0 lets the next showAlertDialog call pass the
                                    // time check at once.
                                    lastAlertTime = 0;
                                }
                            });
                }
            });
            // The time is recorded when the dialog is posted, not when it appears: after an alert
            // at 0 s, a call at 30 s is skipped and a call at 61 s shows it again.
            lastAlertTime = now;
        }
    }

    /**
     * The current OkHttpClient keeps the trust settings it was built with; this only removes the
     * file that getClient and downloadCert use.
     */
    public void clearCertificate() {
        FileUtils.delete(StoragePaths.getCertPath(this));
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Requests the certificate URL on the io scheduler and, back on the main thread, starts
     * downloadCert only when the response is ok and carries a URL.
     */
    public void fetchCertUrl() {
        ApiClient.getApiService()
                .getSslCert()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SafeObserver<AppCertResponse>() {

                    @Override
                    public void onSuccess(AppCertResponse appCertResponse) {
                        if(appCertResponse != null && appCertResponse.isOk() && appCertResponse.getUrl() !=null) {
                            downloadCert(appCertResponse.getUrl());
                        }

                    }
                });
    }

    private static class LifecycleChecker implements LifecycleObserver {

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        private void onAppForeground() {
            // Foreground is reported to AppStateMonitor only for a logged-in user, while
            // background is always reported.
            if (Validator.isLoggedIn()) {
                AppStateMonitor.getInstance(SwingersApplication.getInstance()).onForeground();
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        private void onAppBackground() {
            SwingersApplication app = SwingersApplication.getInstance();
            AppStateMonitor.getInstance(app).onBackground();

            VoiceCallManager voiceCallManager = VoiceCallManager.getInstance(app);
            // An active voice call does not go on in the background: it is stopped, the floating
            // voice ball is told by broadcast to hide, the call screen is finished if it is on
            // top, and a dialog explains why.
            if (voiceCallManager.isActive()) {
                voiceCallManager.stop();
                BroadcastUtils.send(app, "com.talribex.swingers.action_hide_voice_ball");

                Activity act = ActivityStack.getInstance().getTopActivity();
                if (act instanceof VoiceMatchCallActivity) {
                    // isFinishing avoids finishing an activity that is already closing.
                    if (!act.isFinishing()) {
                        act.finish();
                    }
                }

                DialogActivity.startDialog(app, ResourceUtils.getString(R.string.toast_stop_voiceball_when_background));
            }
        }
    }

    /**
     * The handler is created lazily on the main looper; post always queues the runnable, so even a
     * call from the main thread runs it later rather than inline.
     */
    public void runOnMainThread(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(getMainLooper());
        }
        mainHandler.post(runnable);
    }

    /**
     * Writes to preferences and to the in-memory cache together, unlike setUserToken, which
     * changes only the cache, so its value is not what getUserToken reads after a process restart.
     */
    public void saveToken(String token) {
        AppPrefs.getInstance().setToken(token);
        userToken = token;
    }

    /**
     * Writes coordinates to preferences only when they differ exactly from the previous fix, so
     * repeated identical fixes cause no writes and the first call always writes. realTimeLocation
     * must not be null. The stored values are floats, so precision beyond float is dropped in
     * preferences, while lastLocation keeps the full doubles.
     */
    public void updateLocation(RealTimeLocations realTimeLocation) {
        if (lastLocation == null || (lastLocation.lat != realTimeLocation.lat || lastLocation.lng != realTimeLocation.lng)) {
            AppPrefs.getInstance().setLastLat((float) realTimeLocation.lat);
            AppPrefs.getInstance().setLastLng((float) realTimeLocation.lng);
        }
        lastLocation = realTimeLocation;
    }

    public void setRealTimeLocation(RealTimeLocations realTimeLocations) {
        this.realTimeLocation = realTimeLocations;
        // The live location is kept in full, while updateLocation decides whether to persist it.
        updateLocation(realTimeLocations);
    }

    public void setVirtualApp(VirtualApp virtualApp) {
        this.virtualApp = virtualApp;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }
}
