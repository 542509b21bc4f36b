/*
 * Splits application start-up by process. onCreate finds the current process name, runs
 * initProcess only when that name equals the package name (the main process), then runs
 * onProcessStart in every process. The name is worked out once and kept in processName.
 * getPackageInfo likewise keeps the package manager's answer after its first call.
 */
package com.talribex.swingers;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.util.List;

/**
 * Application that tells its processes apart: initProcess runs once in the main process,
 * onProcessStart in every process.
 */
public abstract class MultiProcessApplication extends BaseApplication {
    /**
     * Filled by the first getCurrentProcessName call and reused after that, so the lookups below
     * run at most once per instance.
     */
    private String processName;
    private PackageInfo packageInfo;

    @Override
    public void onCreate() {
        super.onCreate();
        String name = getCurrentProcessName();
        if (TextUtils.equals(name, getPackageName())) {
            initProcess(name);
        }
        onProcessStart(name);
    }

    /** One-time set-up of the main process. */
    protected abstract void initProcess(String processName);

    /** Called at the start of every process of the app, the main one included. */
    protected abstract void onProcessStart(String processName);

    private String getCurrentProcessName() {
        if (processName == null) {
            // Application.getProcessName exists only from API 28. Below that, or when it gives an
            // empty name, the running-process list is searched for this pid.
            if (Build.VERSION.SDK_INT >= 28) {
                processName = Application.getProcessName();
            }
            if (TextUtils.isEmpty(processName)) {
                ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
                if (processes != null) {
                    int pid = Process.myPid();
                    for (ActivityManager.RunningAppProcessInfo info : processes) {
                        if (info.pid == pid) {
                            processName = info.processName;
                            break;
                        }
                    }
                }
            }
            // When neither source yields a name, the package name is assumed, so onCreate then
            // treats this process as the main one and calls initProcess.
            if (TextUtils.isEmpty(processName)) {
                processName = getPackageName();
            }
        }
        return processName;
    }

    /**
     * This app's own package info, read once.
     */
    public PackageInfo getPackageInfo() {
        if (packageInfo == null) {
            try {
                packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                // A failed lookup leaves a blank PackageInfo in place. Callers get a non-null
                // object with empty fields, and the lookup is not tried again.
                packageInfo = new PackageInfo();
            }
        }
        return packageInfo;
    }
}
