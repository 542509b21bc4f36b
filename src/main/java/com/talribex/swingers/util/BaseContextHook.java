package com.talribex.swingers.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Start-up hook: stops the runtime's finalizer watchdog, whose timeouts on slow devices would kill
 * the process with "finalize() timed out". Only called where WindowUtil.isSupported().
 */
public class BaseContextHook {

    public static void apply() {
        try {
            Class<?> clazz = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
            Field instanceField = clazz.getDeclaredField("INSTANCE");
            instanceField.setAccessible(true);
            Object watchdog = instanceField.get(null);
            Method stop = clazz.getSuperclass().getDeclaredMethod("stop");
            stop.setAccessible(true);
            stop.invoke(watchdog);
        } catch (Throwable e) {
            // The runtime has no such daemon: nothing to stop.
        }
    }
}
