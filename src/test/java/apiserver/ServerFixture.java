package apiserver;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Test-only access to the API stand-in: people on other phones and what their apps send, and state
 * that no user of this one app can make here. Not part of the app or of the stand-in.
 */
public final class ServerFixture {
    private ServerFixture() {
    }

    /** Another user, signed up on another phone, of a type (1, 2, 4), birth date, province and city. */
    public static String otherUser(ApiServer s, String nickname, int type, String born, String province, String city) {
        synchronized (s.db) {
            Db.User u = new Db.User(s.db.newUid());
            u.nickname = nickname;
            u.type = type;
            u.mBorn = born;
            u.province = province;
            u.city = city;
            u.imPwd = s.db.randomHex(8);
            u.regDate = Db.now();
            s.db.users.put(u.uid, u);
            return u.uid;
        }
    }

    /** What that user's app sends: a GET of "?query" with no secret header, signed as ApiClient signs. */
    public static String call(ApiServer s, String uid, String query) throws Exception {
        String token;
        synchronized (s.db) {
            token = s.db.newToken(s.db.user(uid));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(s.baseUrl() + "?" + query).openConnection();
        c.setRequestProperty("APP-T", "1");
        c.setRequestProperty("APP-VERSION", "1");
        c.setRequestProperty("APP-TOKEN", token);
        c.setRequestProperty("APP-S", ApiServer.sha256("1|1|Android|" + ApiServer.md5("")));
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A text message from one user to another through the IM relay. */
    public static void message(ApiServer s, String from, String to, String text) {
        synchronized (s.db) {
            s.db.pushImText(from, to, text, null);
        }
    }

    /** The last IM message sent to uid, as JSON text, or null. */
    public static String lastMessageTo(ApiServer s, String uid) {
        synchronized (s.db) {
            for (int i = s.db.imEvents.size() - 1; i >= 0; i--) {
                com.google.gson.JsonObject e = s.db.imEvents.get(i);
                if ("msg".equals(e.get("kind").getAsString()) && uid.equals(e.get("to").getAsString())) {
                    return e.toString();
                }
            }
            return null;
        }
    }

    /** A timeline posted by uid (done on another screen of the app). */
    public static void addTimeline(ApiServer s, String uid, String content) {
        synchronized (s.db) {
            Db.Timeline t = new Db.Timeline();
            t.id = s.db.newId();
            t.uid = uid;
            t.content = content;
            t.ctime = Db.nowSeconds();
            s.db.timelines.put(t.id, t);
        }
    }

    /** The user as the server describes it (vip_lv, credit_point, energy_cur ...), as JSON text. */
    public static String user(ApiServer s, String uid) {
        synchronized (s.db) {
            return s.db.userJson(s.db.user(uid), null, s.baseUrl()).toString();
        }
    }

    /** The last integrity report of a device (its "extra" JSON), or null. */
    public static String deviceReport(ApiServer s, String deviceId) {
        synchronized (s.db) {
            return s.db.deviceReports.get(deviceId);
        }
    }
}
