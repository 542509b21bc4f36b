package com.talribex.swingers.util;

import android.util.Base64;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

/**
 * Looks for hook-framework classes on the call stack and reads their caches by reflection. Class
 * and field names are kept as Base64 and decoded at each call.
 */
public class HookDetector {

    /**********************************************************
     * 调用堆栈
     * 通过 Exception("app").getStackTrace 拿到调用堆栈并检查堆栈中是否存在指定的类
     **********************************************************/
    public static boolean isHookFrameworkOnStack() {
        try {
            // Throwing here captures the current call chain. Any frame from the named classes
            // means this call went through them.
            throw new Exception("app");
        } catch (Exception ex) {
            String firstClassName = new String(Base64.decode("Y29tLmxvZHkudmlydHVhbC5jbGllbnQuVkNsaWVudEltcGw=", Base64.DEFAULT));
            String secondClassName = new String(Base64.decode("ZGUucm9idi5hbmRyb2lkLnhwb3NlZC5YcG9zZWRCcmlkZ2U=", Base64.DEFAULT));

            StackTraceElement[] stackTrace = ex.getStackTrace();

            // Class names must match exactly. A match anywhere in the stack returns true at once.
            for (StackTraceElement element : stackTrace) {
                String clazzName = element.getClassName();
                if (secondClassName.equals(clazzName)) {
                    return true;
                }
                if (firstClassName.equals(clazzName)) {
                    return true;
                }
            }
        }
        // Also reached when the stack holds neither name.
        return false;
    }

    // 需要检测的 API
    static private String[] probeApis = {
            // 系统信息类
            "android.os.Build#SERIAL",
            "android.os.Build#PRODUCT",
            "android.os.Build#DEVICE",
            "android.os.Build#FINGERPRINT",
            "android.os.Build#MODEL",
            "android.os.Build#BOARD",
            "android.os.Build#BRAND",
            "android.os.Build.BOOTLOADER",
            "android.os.Build#HARDWARE",
            // 系统属性相关
            "android.os.SystemProperties#get(java.lang.String,java.lang.String)",
            "android.os.SystemProperties#get(java.lang.String)",
            "java.lang.System#getProperty(java.lang.String)",
            // API相关
            "android.telephony.TelephonyManager#getDeviceId()",
            "android.telephony.TelephonyManager#getSubscriberId()",
            "android.net.wifi.WifiInfo#getMacAddress()",

            // 调试相关的 api
            "android.os.Debug#isDebuggerConnected()",
            "android.app.activitymanager#isUserAMonkey()",
    };

    /**
     * Each entry is tested by prefix against every probe, so an entry matching two probes is added
     * twice. An empty result means no entry matched or the caches could not be read.
     */
    public static ArrayList<String> getHookedMethods() {
        ArrayList<String> hookedMethods = new ArrayList<>();
        for (String className : getHookEntries()) {
            for (String probeApi : probeApis) {
                if (className.startsWith(probeApi.toLowerCase())) {
                    // Trailing match markers are stripped and '#' becomes '.', e.g.
                    // "p.c#m()#bestmatch" becomes "p.c.m()".
                    String cleanName = className.replace(")#exact", ")")
                            .replace(")#bestmatch", ")")
                            .replace("#", ".");
                    if (cleanName.length() > 0) {
                        hookedMethods.add(cleanName);
                    }
                }
            }
        }
        return hookedMethods;
    }

    // 读取对象中 Map 类型字段的所有 key
    @SuppressWarnings("unchecked")
    private static ArrayList<String> collectMapKeys(Object target, String fieldName) {
        ArrayList<String> keys = new ArrayList<>();
        try {
            // getDeclaredField sees only fields declared on the runtime class itself, not on
            // superclasses.
            Field field = target.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            Object obj = field.get(target);
            Set<Object> methodSet = null;
            // A missing field, a null value or a non-Map value all give an empty list. Any
            // reflection failure is swallowed the same way.
            if (obj instanceof Map) {
                methodSet = ((Map<Object,Object>) obj).keySet();
            }
            if (methodSet != null && !methodSet.isEmpty()) {
                for (Object method : methodSet) {
                    // Keys are lowercased, so later prefix checks compare against lowercase text.
                    String className = method.toString().toLowerCase();
                    // 忽略一些 framework 层的 Hook
                    if (className.length() > 0) {
                        if (!className.startsWith("android.support")
                                && !className.startsWith("androidx.")
                                && !className.startsWith("javax.")
                                && !className.startsWith("android.webkit")
                                && !className.startsWith("java.util")
                                && !className.startsWith("android.widget")
                                && !className.startsWith("sun.")) {
                            keys.add(className);
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return keys;
    }

    public static ArrayList<String> getHookEntries() {
        ArrayList<String> entries = new ArrayList<>();

        try {
            String helperClassName = new String(Base64.decode("ZGUucm9idi5hbmRyb2lkLnhwb3NlZC5YcG9zZWRIZWxwZXJz", Base64.DEFAULT));
            // A newInstance call needs a reachable no-arg constructor. If the class cannot be
            // loaded or created, the catch below returns an empty list.
            Object instance = ClassLoader.getSystemClassLoader().loadClass(helperClassName).newInstance();

            if (instance != null) {
                String firstFieldName = new String(Base64.decode("ZmllbGRDYWNoZQ==", Base64.DEFAULT));
                String secondFieldName = new String(Base64.decode("bWV0aG9kQ2FjaGU=", Base64.DEFAULT));
                String thirdFieldName = new String(Base64.decode("Y29uc3RydWN0b3JDYWNoZQ==", Base64.DEFAULT));

                // Keys from the three caches are appended in this order, with no de-duplication.
                entries.addAll(collectMapKeys(instance, firstFieldName));
                entries.addAll(collectMapKeys(instance, secondFieldName));
                entries.addAll(collectMapKeys(instance, thirdFieldName));
            }
        } catch (Exception ignored) {}

        return entries;
    }

    /**********************************************************
     * 禁用 hook
     **********************************************************/
    public static boolean disableHooks() {
        // Returns true when nothing was found on the stack, so true does not mean a field was
        // written.
        if (isHookFrameworkOnStack()) {
            try {
                String bridgeClassName = new String(Base64.decode("ZGUucm9idi5hbmRyb2lkLnhwb3NlZC5YcG9zZWRCcmlkZ2U=", Base64.DEFAULT));
                Class<?> bridgeClass = ClassLoader.getSystemClassLoader().loadClass(bridgeClassName);

                Field disableHooks = bridgeClass.getDeclaredField("disableHooks");
                disableHooks.setAccessible(true);
                // The field is static, so the target object is null.
                disableHooks.set(null, true);

                return true;
            } catch (NoSuchFieldException | ClassNotFoundException | IllegalAccessException e) {
                return false;
            }
        }
        return true;
    }

}
