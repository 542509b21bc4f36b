package apiserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Test-only: another user, on another phone, whose chat app talks to the IM relay's HTTP routes and
 * to the API as the app signs it; and state only the operator makes. Not part of the app or stand-in.
 */
public final class ChatPeer {
    public final String uid;
    private final ApiServer s;
    private final String token;
    private long since;

    public ChatPeer(ApiServer s, String nickname) throws Exception {
        this.s = s;
        synchronized (s.db) {
            Db.User u = new Db.User(s.db.newUid());
            u.nickname = nickname;
            u.type = 4;
            u.imPwd = s.db.randomHex(8);
            u.regDate = Db.now();
            s.db.users.put(u.uid, u);
            uid = u.uid;
        }
        token = login(s, uid);
    }

    /** Signs uid's IM account in, as its app on some phone does; returns the relay token. */
    public static String login(ApiServer s, String uid) throws Exception {
        String pwd;
        synchronized (s.db) {
            pwd = s.db.user(uid).imPwd;
        }
        return http(s, "im/login", "user=" + uid + "&pwd=" + pwd).get("token").getAsString();
    }

    /** A message of type txt, voice or image (fileUrl: an /im/upload url) to uid. */
    public void send(String to, String type, String text, String fileUrl) throws Exception {
        http(s, "im/send", "token=" + token + "&to=" + to + "&msg_id=" + s.db.randomHex(8) + "&type=" + type
                + "&text=" + URLEncoder.encode(text, "UTF-8") + "&file_url=" + fileUrl + "&length=2&attrs={}");
    }

    /** A file for a voice or image message; returns the url it is served at. */
    public String upload(String name, String content) throws Exception {
        return http(s, "im/upload?token=" + token + "&name=" + name, content).get("url").getAsString();
    }

    public void call(String to, String callId, String action) throws Exception {
        http(s, "im/call", "token=" + token + "&to=" + to + "&call_id=" + callId + "&action=" + action);
    }

    /** The next event of this kind (msg, ack, call) addressed to me, or null if none came yet. */
    public JsonObject next(String kind) throws Exception {
        JsonObject data = http(s, "im/poll?token=" + token + "&since=" + since + "&wait=50", null);
        for (com.google.gson.JsonElement e : data.getAsJsonArray("events")) {
            since = e.getAsJsonObject().get("seq").getAsLong();
            if (kind.equals(e.getAsJsonObject().get("kind").getAsString())) return e.getAsJsonObject();
        }
        since = Math.max(since, data.get("last").getAsLong());
        return null;
    }

    /** What my app sends: a GET of "?query" with no secret header, signed as ApiClient signs it. */
    public JsonObject api(String query) throws Exception {
        String appToken;
        synchronized (s.db) {
            appToken = s.db.newToken(s.db.user(uid));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(s.baseUrl() + "?" + query).openConnection();
        c.setRequestProperty("APP-T", "1");
        c.setRequestProperty("APP-VERSION", "1");
        c.setRequestProperty("APP-TOKEN", appToken);
        c.setRequestProperty("APP-S", ApiServer.sha256("1|1|Android|" + ApiServer.md5("")));
        return read(c);
    }

    /** The IM account's password of uid, which only its own app holds. */
    public static String imPassword(ApiServer s, String uid) {
        synchronized (s.db) {
            return s.db.user(uid).imPwd;
        }
    }

    public static int chatNumUsed(ApiServer s, String uid) {
        synchronized (s.db) {
            return s.db.user(uid).chatNumUsed;
        }
    }

    public static boolean chatStarted(ApiServer s, String from, String to) {
        synchronized (s.db) {
            return s.db.chatsStarted.contains(from + "|" + to);
        }
    }

    private static JsonObject http(ApiServer s, String route, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(s.baseUrl() + route).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        JsonObject answer = read(c);
        if (answer.get("code").getAsInt() != 200) throw new AssertionError(route + ": " + answer);
        return answer.getAsJsonObject("data");
    }

    private static JsonObject read(HttpURLConnection c) throws Exception {
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
