/*
 * Stand-in for the Hyphenate (Easemob) IM SDK, which can't be had here: the HTTP client for the
 * API server's /im/* relay routes. The host is the app host the app stored (SharedPreferences
 * "swingers", key "app_host"), else the Java system property "im.host".
 */
package com.hyphenate.chat;

import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

class EMRelay {
    private final Context context;

    EMRelay(Context context) {
        this.context = context;
    }

    private String host() throws HyphenateException {
        String host = context.getSharedPreferences("swingers", Context.MODE_PRIVATE).getString("app_host", null);
        if (TextUtils.isEmpty(host)) {
            host = System.getProperty("im.host");
        }
        if (TextUtils.isEmpty(host)) {
            throw new HyphenateException(EMError.SERVER_NOT_REACHABLE, "no app host stored");
        }
        return host.endsWith("/") ? host : host + "/";
    }

    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    /** POSTs a form; returns the answer's "data" object or throws with the answer's code. */
    JSONObject post(String route, Map<String, String> form) throws HyphenateException {
        try {
            byte[] body = encode(form).getBytes("UTF-8");
            return call(new URL(host() + route), "application/x-www-form-urlencoded", body, 15000);
        } catch (IOException e) {
            throw new HyphenateException(EMError.NETWORK_ERROR, String.valueOf(e));
        }
    }

    /** GETs a route with a query; readTimeout must cover any long poll. */
    JSONObject get(String route, Map<String, String> query, int readTimeout) throws HyphenateException {
        try {
            return call(new URL(host() + route + "?" + encode(query)), null, null, readTimeout);
        } catch (IOException e) {
            throw new HyphenateException(EMError.NETWORK_ERROR, String.valueOf(e));
        }
    }

    /** Uploads a file as the raw body of /im/upload; returns the URL it is served at. */
    String upload(String token, File file) throws HyphenateException {
        try {
            String query = "token=" + URLEncoder.encode(token, "UTF-8") + "&name=" + URLEncoder.encode(file.getName(), "UTF-8");
            JSONObject data = call(new URL(host() + "im/upload?" + query), "application/octet-stream",
                    readAll(new java.io.FileInputStream(file)), 60000);
            return data.getString("url");
        } catch (IOException e) {
            throw new HyphenateException(EMError.NETWORK_ERROR, String.valueOf(e));
        } catch (org.json.JSONException e) {
            throw new HyphenateException(EMError.GENERAL_ERROR, String.valueOf(e));
        }
    }

    /** Fetches a served file into target (a relative URL is taken against the host). */
    void download(String url, File target) throws HyphenateException {
        HttpURLConnection connection = null;
        try {
            URL address = url.startsWith("http") ? new URL(url) : new URL(new URL(host()), url);
            connection = (HttpURLConnection) address.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(60000);
            if (connection.getResponseCode() != 200) {
                throw new HyphenateException(EMError.FILE_NOT_FOUND, "HTTP " + connection.getResponseCode());
            }
            File part = new File(target.getPath() + ".part");
            copy(connection.getInputStream(), new FileOutputStream(part));
            if (!part.renameTo(target)) {
                throw new HyphenateException(EMError.GENERAL_ERROR, "can't write " + target);
            }
        } catch (IOException e) {
            throw new HyphenateException(EMError.NETWORK_ERROR, String.valueOf(e));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private JSONObject call(URL url, String contentType, byte[] body, int readTimeout)
            throws IOException, HyphenateException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(readTimeout);
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            String text = in == null ? "" : new String(readAll(in), "UTF-8");
            JSONObject answer;
            try {
                answer = new JSONObject(text);
            } catch (org.json.JSONException e) {
                throw new HyphenateException(EMError.SERVER_NOT_REACHABLE, "HTTP " + connection.getResponseCode());
            }
            int code = answer.optInt("code", connection.getResponseCode());
            if (code != 200) {
                throw new HyphenateException(code, answer.optString("msg", "error " + code));
            }
            JSONObject data = answer.optJSONObject("data");
            return data != null ? data : new JSONObject();
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toByteArray();
    }

    /** Copies in to out, and closes both. */
    static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
            in.close();
        }
    }
}
