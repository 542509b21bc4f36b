/*
 * Answers whether the device has network connectivity. On API 23 and later, isNetworkAvailable
 * uses the validated-capability check. Earlier versions go through the legacy classification in
 * getNetworkTypeName, and any result other than "unknown" counts as connected.
 */
package com.talribex.swingers.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

public class NetworkUtils {

    /**
     * @return "2G", "3G", "wifi" or "unknown"
     */
    private static String getNetworkTypeName(Context context) {
        // A missing context, connectivity service or active network gives "unknown", which
        // isNetworkAvailable reads as offline. An exception while querying the active network
        // gives "2G", which it reads as online.
        if (context == null) return "unknown";

        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return "unknown";
        }

        NetworkInfo ni;

        try {
            ni = cm.getActiveNetworkInfo();
            if (ni == null) {
                return "unknown";
            }
        } catch (Exception e) {
            return "2G";
        }

        // Wi-Fi returns at once; any other active type is classified by its telephony network
        // type.
        if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }

        TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tManager == null) {
            return "unknown";
        }

        int mNetWorkType;

        // The permission result decides whether the real telephony type is read or CDMA is
        // assumed. CDMA is in the 2G list below.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            mNetWorkType = tManager.getNetworkType();
        } else {
            mNetWorkType = TelephonyManager.NETWORK_TYPE_CDMA;
        }

        // Any type outside these five older ones, including LTE or unknown codes, counts as "3G".
        if (mNetWorkType != TelephonyManager.NETWORK_TYPE_GPRS
                && mNetWorkType != TelephonyManager.NETWORK_TYPE_EDGE
                && mNetWorkType != TelephonyManager.NETWORK_TYPE_CDMA
                && mNetWorkType != TelephonyManager.NETWORK_TYPE_1xRTT
                && mNetWorkType != TelephonyManager.NETWORK_TYPE_IDEN) {
            return "3G";
        }

        return "2G";
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public static boolean hasInternetCapability(Context context) {
        boolean hasInternet = false;

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            try {
                Network network = cm.getActiveNetwork();
                NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);

                if (capabilities != null) {
                    hasInternet = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return hasInternet;
    }

    public static boolean isNetworkAvailable(Context context) {
        if (Build.VERSION.SDK_INT >= 23) {
            return hasInternetCapability(context);
        } else {
            return !"unknown".endsWith(getNetworkTypeName(context));
        }
    }
}
