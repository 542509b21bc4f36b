package com.talribex.swingers.net.api;

import android.text.TextUtils;

import com.talribex.swingers.provider.pref.AppPrefs;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class ApiClient2 {

    /**
     * Reads the stored app host only while nothing is cached, then returns the cached host; an
     * empty stored host falls back to the default URL.
     */
    public static String getBaseUrl() {
        if (cachedBaseUrl == null) {
            String appHost = AppPrefs.getInstance().getAppHost();
            if (!TextUtils.isEmpty(appHost)) {
                cachedBaseUrl = appHost;
                return appHost;
            }
            return "https://api.example/";
        }
        return cachedBaseUrl;
    }

    private static String cachedBaseUrl = null;

    private static ApiService apiService = null;

    /**
     * Built once under the class lock. The base URL is read at build time, so a host change
     * applies only after resetApiService.
     */
    public static ApiService getApiService() {
        if (apiService == null) {
            synchronized (ApiClient2.class) {
                if (apiService == null) {
                    Retrofit.Builder rBuilder = new Retrofit.Builder();
                    rBuilder.baseUrl(getBaseUrl());
                    rBuilder.addConverterFactory(GsonConverterFactory.create(GsonProvider.getGson()));
                    rBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync());
                    rBuilder.client(ApiClient.getClient());
                    // callbacks on the main thread, as Retrofit does by itself only on Dalvik
                    final android.os.Handler main = new android.os.Handler(android.os.Looper.getMainLooper());
                    rBuilder.callbackExecutor(main::post);

                    Retrofit retrofit = rBuilder.build();
                    apiService = retrofit.create(ApiService.class);
                }
            }
        }

        return apiService;
    }

    /**
     * The next getApiService call rebuilds the service with the current base URL.
     */
    public static void resetApiService() {
        apiService = null;
    }
}
