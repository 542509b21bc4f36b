// Stand-in for the app's API server, which can't be had. A small HTTP server on 127.0.0.1 that
// answers every ApiService endpoint from in-memory state, plus picture uploads, web pages and
// the IM relay used by the IM SDK stand-in. Run: java apiserver.ApiServer PORT
package apiserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Routes an API request by its query (g, m, a as ApiService writes them), checks APP-S and
 * APP-TOKEN, runs the handler under the Db lock and answers {"code":200,"data":{..}} or
 * {"code":4xx,"msg":".."}, always with HTTP 200.
 */
public class ApiServer {

    /** Handles one endpoint; returns the data object (null = {}). */
    interface Handler {
        JsonObject handle(Req q) throws ApiError;
    }

    /** The "secret" header values the app may have sent for this request (see signed()). */
    interface Secret {
        List<String> digests(Req q);
    }

    private static final class Route {
        final Secret secret;
        final boolean needsUser;
        final Handler handler;

        Route(Secret secret, boolean needsUser, Handler handler) {
            this.secret = secret;
            this.needsUser = needsUser;
            this.handler = handler;
        }
    }

    /** Endpoints without a secret header sign HashUtil.hash(null), the MD5 of "". */
    static final Secret NO_SECRET = q -> Collections.singletonList("");

    final Db db = new Db();
    private final Map<String, Route> routes = new HashMap<>();
    private final Files files = new Files(db);
    private final ImRelay im = new ImRelay(db, files);
    private final Operator operator = new Operator(db);
    private HttpServer server;
    private ExecutorService executor;

    public ApiServer() {
        new AccountApi(db).register(this);
        new SocialApi(db).register(this);
        new ContentApi(db).register(this);
        new SysApi(db).register(this);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ApiServer s = new ApiServer().start(port);
        System.out.println("API server stand-in listening on " + s.baseUrl());
    }

    /** Starts on 127.0.0.1:port (0 = a free port). */
    public ApiServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        server.start();
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The last code "mailed" to this address, or null. */
    public String lastEmailCode(String email) {
        synchronized (db) {
            return db.lastEmailCode.get(email.trim().toLowerCase());
        }
    }

    /**
     * Registers an endpoint under its query as written in ApiService, e.g.
     * "?g=SWG&&m=Easemob&a=regist"; needsUser: answer 401 without a known APP-TOKEN.
     */
    void route(String query, Secret secret, boolean needsUser, Handler handler) {
        routes.put(routeKey(Req.parse(query.substring(1))), new Route(secret, needsUser, handler));
    }

    private static String routeKey(Map<String, String> query) {
        return nz(query.get("g")) + "/" + nz(query.get("m")) + "/" + nz(query.get("a"));
    }

    private void serve(HttpExchange ex) throws IOException {
        int code = 200;
        String who = "-";
        try {
            Req q = new Req(ex);
            String path = q.path;
            if (path.startsWith("/im/")) {
                JsonObject answer = im.handle(q);
                code = answer.get("code").getAsInt();
                send(ex, 200, "application/json;charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/op/")) {
                JsonObject answer = operator.handle(q);
                code = answer.get("code").getAsInt();
                send(ex, 200, "application/json;charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/upload") || path.startsWith("/files/")) {
                code = files.handle(q);
            } else if (path.startsWith("/Tpl/SWG/Html/") || "Html".equals(q.query.get("m"))) {
                code = Pages.serve(q);
            } else if (path.equals("/")) {
                JsonObject answer = api(q);
                code = answer.get("code").getAsInt();
                who = q.user == null ? "-" : q.user.uid;
                send(ex, 200, "application/json;charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                code = 404;
                send(ex, 404, "text/plain;charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            code = 500;
            e.printStackTrace();
            send(ex, 500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            System.out.println("[api] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + code + " uid=" + who);
        }
    }

    private JsonObject api(Req q) {
        Route route = routes.get(routeKey(q.query));
        if (route == null) {
            return Json.obj("code", ApiError.NOT_FOUND, "msg", "接口不存在");
        }
        q.readForm();
        try {
            synchronized (db) {
                q.user = db.userByToken(q.header("APP-TOKEN"));
                if (!signed(q, route.secret)) {
                    throw new ApiError(ApiError.BAD_SIGNATURE, "签名校验失败");
                }
                if (route.needsUser) {
                    q.me().activeTime = Db.nowSeconds();
                }
                JsonObject data = route.handler.handle(q);
                return Json.obj("code", 200, "data", data == null ? new JsonObject() : data);
            }
        } catch (ApiError e) {
            return Json.obj("code", e.code, "msg", e.getMessage());
        }
    }

    /**
     * APP-S = hex SHA-256 of APP-T|APP-VERSION|Android|HashUtil.hash(secret), as ApiClient and ShNative.g
     * do; a request without a secret header signs the hash of the empty string.
     */
    private static boolean signed(Req q, Secret secret) {
        String given = q.header("APP-S");
        if (given == null) return false;
        for (String value : secret.digests(q)) {
            String expected = sha256(nz(q.header("APP-T")) + "|" + nz(q.header("APP-VERSION")) + "|Android|" + md5(value));
            if (expected.equalsIgnoreCase(given)) return true;
        }
        return false;
    }

    // ---- secret recipes: the request values the presenter joined, in its order ----

    /** HashUtil.hash of the values of these parameters joined; absent ones are left out. */
    static Secret hash(String... keys) {
        return q -> Collections.singletonList(md5(join(q, keys)));
    }

    /** HashUtil.sign of the values of these parameters joined; absent ones are left out. */
    static Secret sign(String... keys) {
        return q -> Collections.singletonList(sha256(join(q, keys)));
    }

    static Secret either(Secret a, Secret b) {
        return q -> {
            List<String> all = new ArrayList<>(a.digests(q));
            all.addAll(b.digests(q));
            return all;
        };
    }

    private static String join(Req q, String[] keys) {
        StringBuilder sb = new StringBuilder();
        for (String k : keys) {
            if (q.has(k)) sb.append(q.str(k));
        }
        return sb.toString();
    }

    static String md5(String s) {
        return hex("MD5", s);
    }

    static String sha256(String s) {
        return hex("SHA-256", s);
    }

    private static String hex(String algorithm, String s) {
        try {
            byte[] d = MessageDigest.getInstance(algorithm).digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String nz(String s) {
        return s == null ? "" : s;
    }

    static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
