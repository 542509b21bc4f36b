/*
 * Builds and caches the app's single OkHttpClient and Retrofit ApiService in static fields. Every
 * request passes through HeaderInterceptor, which adds client, version, token and channel headers
 * plus an APP-S signature computed from the timestamp, the version and a hashed per-request
 * secret. getClient trusts only a downloaded certificate when one exists on disk; rebuildClient
 * swaps in a client that trusts a given certificate, and resetApiService makes the next
 * getApiService rebuild Retrofit around the current client and base URL. Retrofit callbacks are
 * posted to the main thread.
 */
package com.talribex.swingers.net.api;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.talribex.swingers.SwingersApplication;
import com.talribex.swingers.net.storage.StoragePaths;
import com.talribex.swingers.provider.pref.AppPrefs;
import com.talribex.swingers.util.AppUtils;
import com.talribex.swingers.util.FileUtils;
import com.talribex.swingers.util.HashUtil;
import com.talribex.swingers.util.ShNative;
import com.talribex.swingers.util.StringUtil;
import com.talribex.swingers.util.VersionUtils;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import java.io.IOException;
import java.net.Proxy;
import java.util.Hashtable;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class ApiClient {
    static class HeaderInterceptor implements Interceptor {
        /**
         * When non-empty, these are appended after the fixed headers; addHeader appends, so a key
         * that is already present is sent twice.
         */
        public Hashtable<String, String> extraHeaders;

        public HeaderInterceptor() {}

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            Request.Builder builder = request.newBuilder();
            builder.addHeader("User-Agent", buildUserAgent());
            builder.addHeader("Accept", "application/json");
            builder.addHeader("Content-type", "application/json;charset=UTF-8");
            // Version name and channel are read once and cached in ApiClient's static fields,
            // which every interceptor instance shares; "10" is passed as the channel fallback.
            if(appVersion == null) {
                appVersion = AppUtils.getVersionName(SwingersApplication.getInstance());
            }
            if (channel == null) {
                channel = AppUtils.getMetaData(SwingersApplication.getInstance(),"UMENG_CHANNEL", "10");
            }
            // Seconds since the epoch; the same string goes into APP-T and into the signature, so
            // both must come from this one value.
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000L);
            builder.addHeader("APP-T", timestamp);
            builder.addHeader("APP-VERSION", appVersion);
            String token = SwingersApplication.getInstance().getUserToken();
            if (!StringUtil.isEmpty(token)) {
                builder.addHeader("APP-TOKEN", token);
            }
            // the "secret" request header is not sent; it only feeds the APP-S signature
            String secret = request.header("secret");
            String secretSign = HashUtil.hash(secret);
            builder.removeHeader("secret");
            // The third sign argument is the literal client type "Android", not the channel field,
            // which is sent separately as cchannel.
            builder.addHeader("APP-S", sign(timestamp, appVersion, "Android", secretSign));
            builder.addHeader("CLIENT-TYPE", "Android");
            builder.addHeader("cchannel", channel);
            if (extraHeaders != null && extraHeaders.size() > 0) {
                Set<String> keys = extraHeaders.keySet();
                for (String key : keys) {
                    builder.addHeader(key, extraHeaders.get(key));
                }
            }

            return chain.proceed(builder.build());
        }
    }

    public static String sign(String timestamp, String versionName, String channel, String secret) {
        return ShNative.g(timestamp, versionName, channel, secret);
    }

    private static OkHttpClient client;
    private static String userAgent;
    private static String appVersion;
    private static String channel;

    /**
     * Double-checked lazy build: the first caller builds the client under the class lock. If a
     * certificate file exists, the client trusts only that certificate; otherwise the platform's
     * default trust applies. Proxy.NO_PROXY makes connections go direct and ignore any system
     * proxy.
     */
    public static OkHttpClient getClient() {
        if(client == null) {
            synchronized (ApiClient.class) {
                if(client == null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();

                    builder.addInterceptor(new HeaderInterceptor());
                    builder.connectTimeout(5, TimeUnit.SECONDS);
                    builder.readTimeout(5, TimeUnit.SECONDS);

                    String certPath = StoragePaths.getCertPath(SwingersApplication.getInstance());
                    if (FileUtils.exists(certPath)) {
                        builder.sslSocketFactory(SslHelper.createSocketFactory(new String[]{certPath}),
                                SslHelper.createTrustManager(new String[]{certPath}));
                    }
                    builder.proxy(Proxy.NO_PROXY);
                    client = builder.build();
                }
            }
        }
        return client;
    }

    /**
     * Built once and cached, for example "Swingers/ver_42/sdk_30" for version code 42 on SDK 30.
     */
    private static String buildUserAgent() {
        if (TextUtils.isEmpty(userAgent)) {
            PackageInfo packageInfo = SwingersApplication.getInstance().getPackageInfo();
            StringBuffer sb = new StringBuffer();
            sb.append("Swingers");
            sb.append("/ver_" + packageInfo.versionCode);
            sb.append("/sdk_" + VersionUtils.getSdkInt());
            userAgent = sb.toString();
        }
        return userAgent;
    }

    /**
     * Replaces the cached client without the class lock and uses certPath without checking that it
     * exists. Retrofit keeps the client it was built with, so callers must also call
     * resetApiService before new requests use this client.
     */
    public static void rebuildClient(String certPath) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new HeaderInterceptor());
        builder.connectTimeout(5, TimeUnit.SECONDS);
        builder.readTimeout(5, TimeUnit.SECONDS);

        builder.sslSocketFactory(SslHelper.createSocketFactory(new String[]{certPath}),
                SslHelper.createTrustManager(new String[]{certPath}));
        builder.proxy(Proxy.NO_PROXY);

        client = builder.build();
    }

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

    /**
     * Set only from a non-empty stored host; while it is null, getBaseUrl reads preferences again
     * on each call.
     */
    private static String cachedBaseUrl = null;

    /**
     * Holds the client that was current when the service was built.
     */
    private static ApiService apiService = null;

    /**
     * Built once under the class lock. The base URL is read at build time, so a host change
     * applies only after resetApiService.
     */
    public static ApiService getApiService() {
        if (apiService == null) {
            synchronized (ApiClient.class) {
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
