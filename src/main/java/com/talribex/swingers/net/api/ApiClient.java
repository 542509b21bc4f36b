package com.talribex.swingers.net.api;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.talribex.swingers.SwingersApplication;
import com.talribex.swingers.net.storage.StoragePaths;
import com.talribex.swingers.util.AppUtils;
import com.talribex.swingers.util.FileUtils;
import com.talribex.swingers.util.HashUtil;
import com.talribex.swingers.util.ShNative;
import com.talribex.swingers.util.StringUtil;
import com.talribex.swingers.util.VersionUtils;

import g.d0;
import g.f0;
import g.h0;
import g.z;

import java.io.IOException;
import java.net.Proxy;
import java.util.Hashtable;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class ApiClient {
    static class HeaderInterceptor implements z {
        public Hashtable<String, String> extraHeaders;

        public HeaderInterceptor() {}

        @Override
        public h0 intercept(z.a chain) throws IOException {
            f0 request = chain.request();
            f0.a builder = request.h();
            builder.a("User-Agent", buildUserAgent());
            builder.a("Accept", "application/json");
            builder.a("Content-type", "application/json;charset=UTF-8");
            if(appVersion == null) {
                appVersion = AppUtils.getVersionName(SwingersApplication.getInstance());
            }
            if (channel == null) {
                channel = AppUtils.getMetaData(SwingersApplication.getInstance(),"UMENG_CHANNEL", "10");
            }
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000L);
            builder.a("APP-T", timestamp);
            builder.a("APP-VERSION", appVersion);
            String token = SwingersApplication.getInstance().getUserId();
            if (!StringUtil.isEmpty(token)) {
                builder.a("APP-TOKEN", token);
            }
            // the "secret" request header is not sent; it only feeds the APP-S signature
            String secret = request.d("secret");
            String secretSign = HashUtil.hash(secret);
            builder.j("secret");
            builder.a("APP-S", sign(timestamp, appVersion, "Android", secretSign));
            builder.a("CLIENT-TYPE", "Android");
            builder.a("cchannel", channel);
            if (extraHeaders != null && extraHeaders.size() > 0) {
                Set<String> keys = extraHeaders.keySet();
                for (String key : keys) {
                    builder.a(key, extraHeaders.get(key));
                }
            }

            return chain.a(builder.b());
        }
    }

    public static String sign(String timestamp, String versionName, String channel, String secret) {
        return ShNative.g(timestamp, versionName, channel, secret);
    }

    private static d0 client;
    private static String userAgent;
    private static String appVersion;
    private static String channel;

    public static d0 getClient() {
        if(client == null) {
            synchronized (ApiClient.class) {
                if(client == null) {
                    d0.a builder = new d0.a();

                    builder.a(new HeaderInterceptor());
                    builder.c(5, TimeUnit.SECONDS);
                    builder.N(5, TimeUnit.SECONDS);

                    String certPath = StoragePaths.getCertPath(SwingersApplication.getInstance());
                    if (FileUtils.exists(certPath)) {
                        builder.O(SslHelper.createSocketFactory(new String[]{certPath}),
                                SslHelper.createTrustManager(new String[]{certPath}));
                    }
                    builder.L(Proxy.NO_PROXY);
                    client = builder.b();
                }
            }
        }
        return client;
    }

    private static String buildUserAgent() {
        if (TextUtils.isEmpty(userAgent)) {
            PackageInfo packageInfo = SwingersApplication.getInstance().getPackageInfo();
            StringBuffer sb = new StringBuffer();
            sb.append("Swingers");
            sb.append("/ver_" + packageInfo.versionCode);
            sb.append("/sdk_" + VersionUtils.getSdkVersion());
            userAgent = sb.toString();
        }
        return userAgent;
    }

    public static void rebuildClient(String certPath) {
        d0.a builder = new d0.a();
        builder.a(new HeaderInterceptor());
        builder.c(5, TimeUnit.SECONDS);
        builder.N(5, TimeUnit.SECONDS);

        builder.O(SslHelper.createSocketFactory(new String[]{certPath}),
                SslHelper.createTrustManager(new String[]{certPath}));
        builder.L(Proxy.NO_PROXY);

        client = builder.b();
    }
}
