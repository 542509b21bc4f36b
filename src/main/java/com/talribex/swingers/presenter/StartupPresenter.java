/*
 * Runs recurring startup checks for a NotifyView: an update check, device-integrity reporting, and
 * a token login that keeps the user session current. The constructor records the hook, sandbox and
 * virtual-environment results once. reportDevice sends them to the server with the device id and
 * tells the view which flags are set. startCheck and checkUpdateSession decide how often these
 * requests go out, using instance flags and static timestamps shared by all instances.
 */
package com.talribex.swingers.presenter;

import android.content.Context;

import com.talribex.swingers.SwingersApplication;
import com.talribex.swingers.model.entity.VirtualApp;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.LoginResponse;
import com.talribex.swingers.model.response.UpdateResponse;
import com.talribex.swingers.view.callback.NotifyView;
import com.talribex.swingers.net.api.ApiClient;
import com.talribex.swingers.net.subscriber.SafeObserver;
import com.talribex.swingers.util.AppConfig;
import com.talribex.swingers.util.CheckInject;
import com.talribex.swingers.util.HashUtil;
import com.talribex.swingers.util.HookDetector;
import com.talribex.swingers.util.SandboxDetector;
import com.talribex.swingers.util.ScreenUtils;
import com.talribex.swingers.util.UserSession;
import com.talribex.swingers.util.Validator;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class StartupPresenter extends BaseHttpPresenter<NotifyView> {
    /**
     * Static, so the one-hour login interval applies across presenter instances.
     */
    public static long lastLoginTime;

    /**
     * Set after the first update response handled while a view is attached. From then on,
     * startCheck skips checkUpdate for this instance.
     */
    private boolean updateChecked;
    /**
     * Set once a report succeeds. Until then, startCheck retries after 5 minutes instead of 30.
     */
    private boolean deviceReported;

    /**
     * Read once at construction, so logging in later does not enable session checks for an
     * existing presenter.
     */
    private boolean sessionCheckEnabled = Validator.isLoggedIn();
    /**
     * Prevents overlapping logins. The login observer clears it on success or error.
     */
    private boolean loggingIn;

    private boolean hookDetected, foreignTaskDetected, virtualDetected;
    private String foreignComponent, foreignLabel;

    /**
     * Static and initially zero, so the first startCheck in the process always reports, and the
     * throttle is shared by all instances.
     */
    private static long lastReportTime;

    public StartupPresenter() {
        // A foreign recent task also counts as virtual. The file and memory-map checks can only
        // add to that result.
        hookDetected = CheckInject.isInjected() || HookDetector.isHookFrameworkOnStack();
        foreignTaskDetected = SandboxDetector.detectForeignRecentTask(SwingersApplication.getInstance());
        virtualDetected = foreignTaskDetected;
        if (foreignTaskDetected) {
            foreignComponent = SandboxDetector.foreignActivityClass;
            foreignLabel = SandboxDetector.foreignTaskLabel;
        }
        virtualDetected = virtualDetected || SandboxDetector.isInVirtualFilesDir(SwingersApplication.getInstance())
                || SandboxDetector.hasProcMapsVirtualApp();
        if (hookDetected) {
            HookDetector.disableHooks();
        }
    }

    private void reportDevice() {
        Context context = getView().getContext();
        // The socket check runs at report time rather than in the constructor. Once the flag is
        // true, it stays true.
        virtualDetected = virtualDetected || SandboxDetector.tryAcquireInstanceSocket("app133.swingers");

        String imei = ScreenUtils.getDeviceId(context);
        // The sign is the hash of the device id alone, matching the imei argument sent with it.
        String sign = HashUtil.hash(imei);

        try {
            JSONObject json = new JSONObject();
            json.put("device_id", imei);
            if (hookDetected) {
                ArrayList<String> hooked = HookDetector.getHookedMethods();
                // The "hook" key is added only when hooks were detected and at least one hooked
                // method name is known.
                if (!hooked.isEmpty()) {
                    JSONArray arr = new JSONArray();
                    for (String m : hooked) {
                        arr.put(m);
                    }
                    json.put("hook", arr);
                }
            }
            json.put("virtual", virtualDetected ? 1 : 0);
            if (foreignTaskDetected) {
                if (foreignComponent != null) {
                    json.put("component", foreignComponent);
                }
                if (foreignLabel != null) {
                    json.put("label", foreignLabel);
                }
            }
            VirtualApp virtualApp = SwingersApplication.getInstance().getVirtualApp();
            if (virtualApp != null && virtualApp.launchKeys != null && !virtualApp.launchKeys.isEmpty()) {
                JSONArray arr = new JSONArray();
                for (String k : virtualApp.launchKeys) {
                    arr.put(k);
                }
                json.put("v_launch_key", arr);
            }
            String data = json.toString();

            SafeObserver<HttpResponse> observer = new SafeObserver<HttpResponse>() {
                @Override public void onSuccess(HttpResponse t) {
                    deviceReported = true;
                }
            };

            // The request starts after a one-second delay. Only a successful response sets
            // deviceReported.
            ApiClient.getApiService().collectCrackInfo(sign, imei, data)
                    .delaySubscription(1000L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
            addDisposable(observer);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Called before the request finishes, so the view receives the locally detected flags
        // regardless of the server result.
        getView().onSwitchesUpdated(hookDetected, virtualDetected);
    }

    private void checkUpdate() {
        // The result is applied only while a view is attached. Otherwise updateChecked stays false
        // and the next startCheck asks again.
        SafeObserver<UpdateResponse> observer = new SafeObserver<UpdateResponse>() {
            @Override public void onSuccess(UpdateResponse t) {
                if (!isViewAttached()) return;
                updateChecked = true;
                getView().onNotifyUpdated(t);
                AppConfig.getInstance().saveUpdate(t);
            }
        };

        // The update request starts 1.2 s after subscription.
        ApiClient.getApiService().getUpdate().delaySubscription(1200L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        addDisposable(observer);
    }

    public void checkUpdateSession() {
        if (!sessionCheckEnabled) return;
        if (loggingIn) return;
        // With a session, log in again at most once an hour
        if (UserSession.getInstance().isLoggedIn()) {
            // Example: with a session and a last login 50 minutes ago nothing happens, while 61
            // minutes ago starts a new login.
            if (System.currentTimeMillis() - lastLoginTime > 3600000L) {
                loggingIn = true;
                login();
                // The time is stamped when the request starts, not when it succeeds. Without a
                // session, every call that finds loggingIn false logs in again.
                lastLoginTime = System.currentTimeMillis();
            }
        } else {
            loggingIn = true;
            login();
            lastLoginTime = System.currentTimeMillis();
        }
    }

    /**
     * Logs in with the device id and its hash. On an ok response, doOnNext stores the session
     * before observeOn moves delivery to the main thread. onSuccess then sets the logged-in flag,
     * clears loggingIn and passes the response to the view's onNotifyError.
     */
    public void login() {
        String imei = ScreenUtils.getDeviceId(getView().getContext());
        String sign = HashUtil.hash(imei);

        SafeObserver<LoginResponse> observer = new SafeObserver<LoginResponse>() {
            @Override public void onSuccess(LoginResponse t) {
                UserSession.getInstance().setLoggedIn(true);
                loggingIn = false;
                if (isViewAttached()) {
                    getView().onNotifyError(t);
                }
            }

            @Override public void onError(Throwable e) {
                super.onError(e);
                loggingIn = false;
            }
        };
        ApiClient.getApiService().loginWithToken(sign, imei)
                .doOnNext(new Consumer<LoginResponse>() {
                    @Override public void accept(LoginResponse t) throws Exception {
                        if (t != null && t.isOk()) {
                            UserSession.getInstance().login(getView().getContext(), t);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        addDisposable(observer);
    }

    public void startCheck() {
        if (!updateChecked) {
            checkUpdate();
        }
        // Report every 30 minutes, or after 5 minutes while no report has gone through
        long now = System.currentTimeMillis();
        // Example: a last attempt 6 minutes ago triggers a new report only while deviceReported is
        // false, whereas one 31 minutes ago triggers a report regardless.
        if (now - lastReportTime >= 1800000L) {
            lastReportTime = now;
            reportDevice();
        } else if (!deviceReported && now - lastReportTime >= 300000L) {
            lastReportTime = now;
            reportDevice();
        }
    }
}
