// Stand-in for the app's API server, which can't be had: one parsed request.
package apiserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** Query and form parameters (form values win), headers, the caller's base URL and user. */
class Req {
    final HttpExchange ex;
    final String path;
    final Map<String, String> query;
    final Map<String, String> params = new LinkedHashMap<>();
    final byte[] body;
    /** http://host:port/ as the client addressed this server; URLs we hand out use it. */
    final String base;
    /** The APP-TOKEN's user, or null. */
    Db.User user;

    Req(HttpExchange ex) throws IOException {
        this.ex = ex;
        String p = ex.getRequestURI().getRawPath();
        this.path = p == null ? "/" : p;
        this.query = parse(ex.getRequestURI().getRawQuery());
        this.body = readAll(ex.getRequestBody());
        params.putAll(query);
        String host = ex.getRequestHeaders().getFirst("Host");
        this.base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort()) + "/";
    }

    /** The body is always read as a form: the app labels every request application/json. */
    void readForm() {
        if (body.length > 0) {
            params.putAll(parse(new String(body, StandardCharsets.UTF_8)));
        }
    }

    String header(String name) {
        return ex.getRequestHeaders().getFirst(name);
    }

    boolean has(String key) {
        return params.containsKey(key);
    }

    /** The parameter, or "" when absent. */
    String str(String key) {
        String v = params.get(key);
        return v == null ? "" : v;
    }

    String required(String key) throws ApiError {
        String v = params.get(key);
        if (v == null || v.trim().isEmpty()) {
            throw new ApiError(ApiError.BAD_REQUEST, "缺少参数 " + key);
        }
        return v.trim();
    }

    int integer(String key, int def) {
        try {
            return Integer.parseInt(str(key).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    double dbl(String key) {
        try {
            return Double.parseDouble(str(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    Db.User me() throws ApiError {
        if (user == null) {
            throw new ApiError(ApiError.NO_TOKEN, "请重新登录");
        }
        return user;
    }

    /** Splits a=b&c=d leniently: empty pieces (the "&&" forms) are skipped. */
    static Map<String, String> parse(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null) return map;
        for (String piece : raw.split("&")) {
            if (piece.isEmpty()) continue;
            int eq = piece.indexOf('=');
            String k = eq < 0 ? piece : piece.substring(0, eq);
            String v = eq < 0 ? "" : piece.substring(eq + 1);
            map.put(decode(k), decode(v));
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
