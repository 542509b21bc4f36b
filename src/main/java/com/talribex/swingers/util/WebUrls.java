/*
 * Builds web page URLs by appending fixed paths or query strings to the base URL from ApiClient,
 * adding the app version to some. removeQueryParams separately strips named parameters from any
 * URL.
 */
package com.talribex.swingers.util;

import com.talribex.swingers.SwingersApplication;
import com.talribex.swingers.net.api.ApiClient;

import java.util.HashMap;
import java.util.Map;

public class WebUrls {

    private static String getAppVersion() {
        // The version name is sent as the ver parameter in the rule and verification page URLs.
        return AppUtils.getVersionName(SwingersApplication.getInstance());
    }

    /**
     * The base URL comes from ApiClient on every call, so these URLs follow whatever base it
     * currently reports.
     */
    private static String getBaseUrl() {
        return ApiClient.getBaseUrl();
    }

    // tutorial

    public static String getWechatTutorialUrl() {
        // Paths are appended directly, with no separator added between them and the base URL.
        return getBaseUrl() + "Tpl/SWG/Html/tech_wechat.html";
    }

    public static String getAlipayTutorialUrl() {
        return getBaseUrl() + "Tpl/SWG/Html/tech_alipay.html";
    }

    // policies

    public static String getServicePolicyUrl() {
        return getBaseUrl() + "Tpl/SWG/Html/service_policy.html";
    }

    public static String getPrivacyPolicyUrl() {
        return getBaseUrl() + "Tpl/SWG/Html/privite_policy.html";
    }

    public static String getHelpUrl() {
        return getBaseUrl() + "?g=SWG&m=Html&a=help";
    }

    public static String getInfoRuleUrl() {
        return getBaseUrl() + "?g=SWG&m=Html&a=info_rule&ver=" + getAppVersion();
    }

    public static String getFacePhotoRuleUrl() {
        return getBaseUrl() + "?g=SWG&m=Html&a=face_photo_rule&ver=" + getAppVersion();
    }

    public static String getTimelineRuleUrl() {
        return getBaseUrl() + "?g=SWG&m=Html&a=timeline_rule&ver=" + getAppVersion();
    }

    public static String getVerifyListUrl() {
        return getBaseUrl() + "?g=SWG&m=Html&a=verify_list&ver=" + getAppVersion();
    }

    /**
     * Returns "" for an empty url, the trimmed url when no keys are given, and the url unchanged
     * when it has no "?" or nothing after it. Otherwise, pairs whose key exactly matches any given
     * key are dropped and the rest are rebuilt. Example: "p?x=1&y=2&x=3" with key "y" gives
     * "p?x=3", because duplicate keys keep their last value. HashMap iteration leaves the output
     * order unspecified, and when every pair is removed the prefix is returned without "?".
     */
    public static String removeQueryParams(String url, String... paramKeys) {
        if (StringUtil.isEmpty(url)) {
            return "";
        }

        if (StringUtil.isEmptyArray(paramKeys)) {
            return url.trim();
        }

        url = url.trim();

        int urlLength = url.length();

        int pos = url.indexOf("?");
        if (pos <= -1) {
            return url;
        }

        if (urlLength - 1 == pos) {
            return url;
        }

        String prefix = url.substring(0, pos);
        String querySection = url.substring(pos + 1);

        String[] sections = querySection.split("&");

        if (!StringUtil.isEmptyArray(sections)) {
            Map<String, String> valuePairs = new HashMap<>();
            String[] kv;
            int matchIndex;
            for (String section : sections) {
                if (StringUtil.isEmpty(section)) continue;

                // A limit of 2 keeps any "=" inside the value. A section without "=" gets an empty
                // value and is rebuilt as "k=".
                kv = section.split("=", 2);
                String k = kv[0];

                // matchIndex reaches paramKeys.length only when no given key matched this section.
                matchIndex = 0;
                for (int i = 0; i < paramKeys.length; i++) {
                    if (paramKeys[i].equals(k)) {
                        break;
                    }
                    matchIndex++;
                }

                if (matchIndex == paramKeys.length) {
                    valuePairs.put(k, kv.length > 1 ? kv[1] : "");
                }
            }

            if (StringUtil.isEmptyMap(valuePairs)) {
                return prefix;
            }

            StringBuffer newUrl = new StringBuffer(prefix);
            newUrl.append("?");

            for (String key : valuePairs.keySet()) {
                newUrl.append(key);
                newUrl.append("=");
                newUrl.append(valuePairs.get(key));
                newUrl.append("&");
            }

            // Drops the "&" left after the last pair.
            newUrl.deleteCharAt(newUrl.length() - 1);
            return newUrl.toString();
        }

        return url;
    }
}
