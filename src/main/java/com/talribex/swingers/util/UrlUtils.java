/*
 * Percent-encodes strings for use in URLs. Null or empty input gives "". The charset variant falls
 * back to the platform default encoder when the charset name is not supported.
 */
package com.talribex.swingers.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlUtils {

    public static String encodeUrl(String url) {
        if (TextUtils.isEmpty(url)) return "";

        return URLEncoder.encode(url);
    }

    public static String encodeUrlCharset(String url, String enc) {
        if (TextUtils.isEmpty(url)) return "";

        try {
            return URLEncoder.encode(url, enc);
        } catch (UnsupportedEncodingException e) {
            return encodeUrl(url);
        }
    }

    public static String encodeUrlUtf8(String url) {
        return encodeUrlCharset(url, "UTF-8");
    }
}
