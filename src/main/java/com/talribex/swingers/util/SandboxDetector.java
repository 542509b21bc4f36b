/*
 * Runtime checks for running inside a cloned or virtualized app environment, and for a foreign
 * task at the top of recents. Each check is independent and returns a boolean.
 * tryAcquireInstanceSocket keeps a process-wide local server socket to tell whether the given name
 * is already bound. detectForeignRecentTask records what it found in the public static fields, for
 * callers to read after it returns true.
 */
package com.talribex.swingers.util;

import android.app.ActivityManager;
import android.content.Context;
import android.net.LocalServerSocket;
import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

public class SandboxDetector {

    /**
     * Package names searched for as plain substrings, both in the process memory map and in the
     * files directory path.
     */
    private static final String[] VIRTUAL_APP_PACKAGES = new String[] {
            "com.bly.dkplat",
            "com.by.chaos",
            "com.lbe.parallel",
            "com.excelliance.dualaid",
            "com.lody.virtual" ,
            "com.qihoo.magic"
    };

    /**
     * While this socket stays open, the name stays reserved for the life of the process. The field
     * is volatile so other threads see the assigned socket.
     */
    private static volatile LocalServerSocket instanceSocket;

    /**
     * Set only when detectForeignRecentTask returns true, and never cleared here, so they keep
     * values from earlier calls.
     */
    public static String foreignTaskLabel;
    public static String foreignActivityClass;

    /**
     * Returns true only when binding the name throws IOException, as happens when the name is
     * already bound, for example by another running instance. Returns false after a successful
     * bind, and on every later call once the socket is held.
     */
    public static boolean tryAcquireInstanceSocket(String instanceName) {
        if (instanceSocket != null) return false;

        try {
            instanceSocket = new LocalServerSocket(instanceName);
        } catch (IOException e) {
            e.printStackTrace();
            return true;
        }

        return false;
    }

    /**
     * Scans the process's own memory mappings line by line; a match means a path containing a
     * listed package is mapped into this process. A read failure gives false.
     */
    public static boolean hasProcMapsVirtualApp() {
        boolean findInfo = false;

        BufferedReader reader = null;
        String line;
        try {
            reader = new BufferedReader(new FileReader("/proc/self/maps"));
            while ((line = reader.readLine()) != null) {
                for (String env : VIRTUAL_APP_PACKAGES) {
                    if (line.contains(env)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {

        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {

                }
            }
        }

        return findInfo;
    }

    /**
     * True when the path of this app's files directory contains any listed package name.
     */
    public static boolean isInVirtualFilesDir(Context context) {
        String filesDir = context.getFilesDir().getPath();
        for (String env : VIRTUAL_APP_PACKAGES) {
            if (filesDir.contains(env)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Acts only on Android Q and later, and then only on the first recent task; on older versions
     * the loop checks nothing and the result is false. A task counts as foreign when its base
     * component class lacks the app's own package prefix, or, failing that, when its label differs
     * from the fixed literal below. Any exception gives false.
     */
    public static boolean detectForeignRecentTask(Context context) {
        try {
            ActivityManager am = (ActivityManager)
                    context.getSystemService(Context.ACTIVITY_SERVICE);
            // Integer.MAX_VALUE asks for all tasks, and flag 1 is RECENT_WITH_EXCLUDED, which also
            // includes tasks excluded from recents.
            List<ActivityManager.RecentTaskInfo> tasks = am.getRecentTasks(Integer.MAX_VALUE, 1);
            if (tasks != null) {
                for (ActivityManager.RecentTaskInfo task : tasks) {
                    // 检测任务主页面
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        if (task.baseActivity != null) {
                            if (task.baseIntent != null
                                    && task.baseIntent.getComponent() != null) {

                                String className = task.baseIntent.getComponent().getClassName();
                                if (!className.startsWith("com.talribex.swingers")) {
                                    foreignActivityClass = className;
                                    return true;
                                }
                            }

                            // Reached when the base component is missing or belongs to the app. A
                            // non-null label that differs from the expected literal marks the task
                            // as foreign.
                            if (task.taskDescription != null
                                    && task.taskDescription.getLabel() != null
                                    && !"\u5524\u5524".equals(task.taskDescription.getLabel())) {
                                foreignTaskLabel = task.taskDescription.getLabel();
                                return true;
                            }
                        }
                        // only the first task is examined
                        break;
                    }
                }
            }
        } catch (Exception e) {

        }

        return false;
    }
}
