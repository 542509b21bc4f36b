// Stand-in for the app's API server, which can't be had: the in-memory state.
package apiserver;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every table of the server. Handlers run while holding this object's monitor; the IM long poll
 * waits on it and is woken by notifyAll when an event is added.
 */
class Db {
    /** The official account: reports go to it and server IM commands come from it. */
    static final String SYSTEM_UID = "1";
    /** Growth tasks: name, title, description, energy prize. */
    static final String[][] GROW_TASKS = {
            {"complete_info", "完善资料", "填写昵称、头像和所在地", "5"},
            {"upload_photo", "上传露脸照片", "在露脸相册上传至少一张照片", "5"},
            {"send_timeline", "发布动态", "发布一条动态", "3"},
    };

    private final SecureRandom random = new SecureRandom();
    private int nextUid = 10001;
    private long nextId = 1;

    /** The app version the update check offers; -Dapi.version_code / -Dapi.version_name. */
    int versionCode = Integer.getInteger("api.version_code", 0);
    String versionName = System.getProperty("api.version_name", "");
    final Map<String, User> users = new LinkedHashMap<>();
    /** APP-TOKEN -> uid. */
    final Map<String, String> tokens = new HashMap<>();
    /** "email|type" -> code, for req_email_code. */
    final Map<String, EmailCode> emailCodes = new HashMap<>();
    /** email -> the last code mailed to it (for tests). */
    final Map<String, String> lastEmailCode = new HashMap<>();
    /** Friend pairs as "a|b" with a < b. */
    final Set<String> friends = new HashSet<>();
    /** owner uid -> uids the owner blocked, in blocking order. */
    final Map<String, Set<String>> blacklist = new HashMap<>();
    final List<Greet> greets = new ArrayList<>();
    final Map<String, Timeline> timelines = new LinkedHashMap<>();
    final Map<String, Act> acts = new LinkedHashMap<>();
    final Map<String, Photo> photos = new LinkedHashMap<>();
    /** "from|to" -> state of a request to see to's album: 0 pending, 1 passed, 2 refused. */
    final Map<String, Integer> photoApplies = new HashMap<>();
    /** User reports as "reporter|reported|reason", oldest first. */
    final List<String> reports = new ArrayList<>();
    final Map<String, Order> orders = new HashMap<>();
    /** Upload token -> picture type (1 avatar, 2 album, 3 verify, 4 act, 5 timeline). */
    final Map<String, Integer> uploadTokens = new HashMap<>();
    final Map<String, StoredFile> files = new HashMap<>();
    /** "me|uid" pairs for which start_chat already charged energy. */
    final Set<String> chatsStarted = new HashSet<>();
    final List<VoiceWaiter> voiceQueue = new ArrayList<>();
    final Map<String, VoiceCall> voiceCalls = new HashMap<>();
    /** uid -> id of the last voice-match call the user was part of. */
    final Map<String, String> lastCallOf = new HashMap<>();
    /** IM: every event in seq order; IM token -> uid; tokens replaced by a newer login. */
    final List<JsonObject> imEvents = new ArrayList<>();
    final Map<String, String> imTokens = new HashMap<>();
    final Set<String> imReplacedTokens = new HashSet<>();
    long imSeq;
    /** Device integrity reports (crack_collect): device_id -> the last "extra" JSON. */
    final Map<String, String> deviceReports = new HashMap<>();
    /** Push notifications in seq order: {seq, alias, msg_id, title, text, extras (a JSON string)}. */
    final List<JsonObject> pushes = new ArrayList<>();
    long pushSeq;

    Db() {
        User official = new User(SYSTEM_UID);
        official.nickname = "官方客服";
        official.regDate = now();
        official.imPwd = randomHex(8);
        users.put(official.uid, official);
    }

    // ---- records ----

    static class User {
        final String uid;
        String email;
        /** ShNative.f(password) as the app sends it. */
        String pwd;
        String imPwd;
        boolean deleted;
        String regDate;
        String nickname;
        String avatarKey;
        String bgKey;
        /** 1 couple, 2 single male, 4 single female, 0 not set yet. */
        int type;
        int vipLv;
        /** 0 never, 1 waiting for review, 2 verified, 3 refused. */
        int verifyStatus;
        String verifyPhotoKey;
        double lat;
        double lng;
        long activeTime;
        String qq = "";
        String wechat = "";
        String mEdu = "";
        String mWork = "";
        boolean mSmoke;
        int mTall;
        int mWeight;
        String mBorn = "";
        String sexualOri = "";
        String province = "";
        String city = "";
        String area = "";
        String homeProvince = "";
        String homeCity = "";
        String homeArea = "";
        /** A linked partner account, or a described partner (partnerInfo), or neither. */
        String partnerUid;
        User partnerInfo;
        int partnerRelation;
        int energyCur = 10;
        int energyMax = 10;
        int creditPoint = 60;
        int unreadGreetCount;
        /** Chats used, as the app last reported (Easemob/chat_num_use). */
        int chatNumUsed;
        /** Seconds a timed photo of this user stays visible to others. */
        int photoSeconds = 5;
        boolean hiddenNear;
        boolean forbidFree;
        boolean hiddenHomeDynamic;
        boolean forbidNoverify;
        int forbidSex;
        final Set<String> claimedTasks = new HashSet<>();

        User(String uid) {
            this.uid = uid;
        }

        boolean isVip() {
            return vipLv > 0;
        }

        int age() {
            if (mBorn.length() >= 4 && mBorn.substring(0, 4).matches("\\d{4}")) {
                return Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(mBorn.substring(0, 4));
            }
            return 0;
        }

        /** Copies the profile fields present in the request (save_user_info, save_partner_info). */
        void setProfile(Req q) {
            if (q.has("nickname")) nickname = q.str("nickname").trim();
            if (q.has("avatar")) avatarKey = q.str("avatar");
            if (q.has("type")) type = q.integer("type", type);
            if (q.has("qq")) qq = q.str("qq");
            if (q.has("wechat")) wechat = q.str("wechat");
            if (q.has("m_edu")) mEdu = q.str("m_edu");
            if (q.has("m_work")) mWork = q.str("m_work");
            if (q.has("m_smoke")) mSmoke = q.integer("m_smoke", 0) == 1;
            if (q.has("m_tall")) mTall = q.integer("m_tall", 0);
            if (q.has("m_weight")) mWeight = q.integer("m_weight", 0);
            if (q.has("m_born")) mBorn = q.str("m_born");
            if (q.has("sexual_ori")) sexualOri = q.str("sexual_ori");
            if (q.has("province")) province = q.str("province");
            if (q.has("city")) city = q.str("city");
            if (q.has("area")) area = q.str("area");
            if (q.has("home_province")) homeProvince = q.str("home_province");
            if (q.has("home_city")) homeCity = q.str("home_city");
            if (q.has("home_area")) homeArea = q.str("home_area");
        }
    }

    static class EmailCode {
        final String code;
        final long expires;

        EmailCode(String code, long expires) {
            this.code = code;
            this.expires = expires;
        }
    }

    static class Greet {
        String id;
        String from;
        String to;
        String content;
        int sourceId;
        String timelineId;
        long ctime;
    }

    static class Timeline {
        String id;
        String uid;
        String content;
        List<String> keys = new ArrayList<>();
        double lat;
        double lng;
        long ctime;
    }

    static class Act {
        String id;
        String uid;
        String title;
        String pictureKey;
        long endTime;
        double lat;
        double lng;
        /** option_* and cond_* values as sent. */
        final Map<String, Integer> options = new LinkedHashMap<>();
        final Set<String> joiners = new HashSet<>();
        /** Visitor uid -> last visit (unix s), newest last. */
        final Map<String, Long> visitors = new LinkedHashMap<>();
    }

    static class Photo {
        String pid;
        String uid;
        String key;
        long ctime;
    }

    static class Order {
        String pid;
        String uid;
        String productId;
        int count;
        String code;
        String amount;
    }

    static class StoredFile {
        final byte[] bytes;
        final String contentType;

        StoredFile(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }

    static class VoiceWaiter {
        String uid;
        int meType;
        int needType;
    }

    static class VoiceCall {
        String id;
        String caller;
        String callee;
        long duration;
    }

    // ---- helpers ----

    String newUid() {
        return String.valueOf(nextUid++);
    }

    String newId() {
        return String.valueOf(nextId++);
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    static long nowSeconds() {
        return System.currentTimeMillis() / 1000L;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A live (not deleted) user, or null. */
    User user(String uid) {
        User u = users.get(uid);
        return u == null || u.deleted ? null : u;
    }

    User userByEmail(String email) {
        for (User u : users.values()) {
            if (!u.deleted && email.equalsIgnoreCase(u.email)) return u;
        }
        return null;
    }

    String newToken(User u) {
        String token = randomHex(16);
        tokens.put(token, u.uid);
        return token;
    }

    User userByToken(String token) {
        String uid = token == null ? null : tokens.get(token);
        return uid == null ? null : user(uid);
    }

    static String pair(String a, String b) {
        return a.compareTo(b) < 0 ? a + "|" + b : b + "|" + a;
    }

    boolean areFriends(String a, String b) {
        return friends.contains(pair(a, b));
    }

    boolean blocked(String owner, String uid) {
        Set<String> set = blacklist.get(owner);
        return set != null && set.contains(uid);
    }

    /** Either side blocked the other. */
    boolean blockedEitherWay(String a, String b) {
        return blocked(a, b) || blocked(b, a);
    }

    Set<String> blacklistOf(String owner) {
        Set<String> set = blacklist.get(owner);
        if (set == null) {
            set = new LinkedHashSet<>();
            blacklist.put(owner, set);
        }
        return set;
    }

    int photoCount(String uid) {
        int n = 0;
        for (Photo p : photos.values()) {
            if (p.uid.equals(uid)) n++;
        }
        return n;
    }

    int timelineCount(String uid) {
        int n = 0;
        for (Timeline t : timelines.values()) {
            if (t.uid.equals(uid)) n++;
        }
        return n;
    }

    static String fileUrl(String base, String key) {
        return key == null || key.isEmpty() ? "" : base + "files/" + key;
    }

    /** Distance in km; 0/0 counts as unknown (returns -1). */
    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        if ((lat1 == 0 && lng1 == 0) || (lat2 == 0 && lng2 == 0)) return -1;
        double r = 6371.0;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    /**
     * The User JSON of the app's model. viewer null = the user himself (login, user_info); others
     * see qq/wechat as "-" when empty and "*" unless they are VIP, and no private fields.
     */
    JsonObject userJson(User u, User viewer, String base) {
        boolean self = viewer == null || viewer.uid.equals(u.uid);
        JsonObject o = Json.obj(
                "uid", u.uid, "nickname", u.nickname, "avatar", fileUrl(base, u.avatarKey),
                "type", u.type, "vip_lv", u.vipLv, "is_verify", u.verifyStatus == 2,
                "lat", u.lat, "lng", u.lng, "active_time", u.activeTime,
                "easemob_account", u.uid,
                "qq", self ? u.qq : contact(u.qq, viewer), "wechat", self ? u.wechat : contact(u.wechat, viewer),
                "m_age", u.age(), "m_edu", u.mEdu, "m_work", u.mWork, "m_smoke", u.mSmoke,
                "m_tall", u.mTall, "m_weight", u.mWeight, "m_born", u.mBorn, "sexual_ori", u.sexualOri,
                "province", u.province, "city", u.city, "area", u.area,
                "home_province", u.homeProvince, "home_city", u.homeCity, "home_area", u.homeArea,
                "reg_date", u.regDate, "bg_image_url", fileUrl(base, u.bgKey),
                "photo_count", photoCount(u.uid), "timeline_count", timelineCount(u.uid));
        if (!self) {
            Json.put(o, "is_friend", areFriends(u.uid, viewer.uid));
        } else {
            Json.put(o, "email", u.email);
            Json.put(o, "easemob_pwd", u.imPwd);
            Json.put(o, "energy_cur", u.energyCur);
            Json.put(o, "energy_max", u.energyMax);
            Json.put(o, "credit_point", u.creditPoint);
            Json.put(o, "unread_greet_count", u.unreadGreetCount);
            Json.put(o, "is_grow_up", isGrownUp(u));
            Json.put(o, "pt", u.photoSeconds);
        }
        JsonObject partner = partnerJson(u, viewer, base);
        if (partner != null) o.add("partner", partner);
        return o;
    }

    private static String contact(String value, User viewer) {
        if (value == null || value.isEmpty()) return "-";
        return viewer.isVip() ? value : "*";
    }

    private JsonObject partnerJson(User u, User viewer, String base) {
        User linked = u.partnerUid == null ? null : user(u.partnerUid);
        if (linked != null) {
            JsonObject p = Json.obj("uid", linked.uid, "nickname", linked.nickname,
                    "avatar", fileUrl(base, linked.avatarKey), "type", linked.type, "m_age", linked.age(),
                    "m_edu", linked.mEdu, "m_work", linked.mWork, "m_smoke", linked.mSmoke,
                    "home_province", linked.homeProvince, "home_city", linked.homeCity, "home_area", linked.homeArea);
            Json.put(p, "account_type", 1);
            Json.put(p, "relation", u.partnerRelation);
            return p;
        }
        if (u.partnerInfo != null) {
            User d = u.partnerInfo;
            return Json.obj("account_type", 0, "relation", u.partnerRelation, "type", d.type, "m_age", d.age(),
                    "m_born", d.mBorn, "m_edu", d.mEdu, "m_work", d.mWork, "m_smoke", d.mSmoke,
                    "m_tall", d.mTall, "m_weight", d.mWeight, "sexual_ori", d.sexualOri,
                    "home_province", d.homeProvince, "home_city", d.homeCity, "home_area", d.homeArea);
        }
        return null;
    }

    /** Grown up = every growth task's prize has been taken. */
    boolean isGrownUp(User u) {
        return u.claimedTasks.size() == GROW_TASKS.length;
    }

    /** Adds an IM event and wakes the long polls. Returns it (with seq and time set). */
    JsonObject addImEvent(JsonObject event) {
        event.addProperty("seq", ++imSeq);
        if (!event.has("time")) event.addProperty("time", System.currentTimeMillis());
        imEvents.add(event);
        notifyAll();
        return event;
    }

    /** A push notification to the device whose alias is the uid; wakes the long polls. */
    void push(String uid, String title, String text, JsonObject extras) {
        pushes.add(Json.obj("seq", ++pushSeq, "alias", uid, "msg_id", "push-" + randomHex(8), "title", title,
                "text", text, "extras", extras.toString()));
        notifyAll();
    }

    /** A text message from one user to another, sent by the server (e.g. a command). */
    void pushImText(String from, String to, String text, JsonObject attrs) {
        addImEvent(Json.obj("kind", "msg", "from", from, "to", to, "msg_id", "srv-" + randomHex(8),
                "type", "txt", "text", text,
                "attrs", attrs == null ? new JsonObject() : attrs, "length", 0, "file_url", ""));
    }
}
