package apiserver;

import com.talribex.swingers.util.ShNative;

/**
 * Test-only access to the API stand-in for the users' and photos' tests: people who signed up on other
 * phones, the operator's review, and the state the tests check. Not part of the app or of the stand-in.
 */
public final class UserFixture {
    private UserFixture() {
    }

    /** Another user with an email account (password as the app sends it), a nickname, an avatar and a QQ number. */
    public static String otherUser(ApiServer s, String email, String password, String nickname) {
        synchronized (s.db) {
            Db.User u = new Db.User(s.db.newUid());
            u.email = email;
            u.pwd = ShNative.f(password);
            u.nickname = nickname;
            u.type = 4;
            u.qq = "10086";
            u.avatarKey = picture(s, "p1_");
            u.imPwd = s.db.randomHex(8);
            u.regDate = Db.now();
            s.db.users.put(u.uid, u);
            return u.uid;
        }
    }

    /** A photo in uid's album, as if uploaded. */
    public static String addPhoto(ApiServer s, String uid) {
        synchronized (s.db) {
            Db.Photo p = new Db.Photo();
            p.pid = s.db.newId();
            p.uid = uid;
            p.key = picture(s, "p2_");
            s.db.photos.put(p.pid, p);
            return p.pid;
        }
    }

    /** A stored 64x64 PNG. */
    private static String picture(ApiServer s, String prefix) {
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", out);
            String key = prefix + s.db.randomHex(8) + ".png";
            s.db.files.put(key, new Db.StoredFile(out.toByteArray(), "image/png"));
            return key;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The operator approves uid's verification. */
    public static void verify(ApiServer s, String uid) { synchronized (s.db) { s.db.users.get(uid).verifyStatus = 2; } }

    public static int verifyStatus(ApiServer s, String uid) { synchronized (s.db) { return s.db.users.get(uid).verifyStatus; } }

    public static void setEnergy(ApiServer s, String uid, int n) { synchronized (s.db) { s.db.users.get(uid).energyCur = n; } }

    public static int energy(ApiServer s, String uid) { synchronized (s.db) { return s.db.users.get(uid).energyCur; } }

    public static void makeFriends(ApiServer s, String a, String b) { synchronized (s.db) { s.db.friends.add(Db.pair(a, b)); } }

    public static boolean friends(ApiServer s, String a, String b) { synchronized (s.db) { return s.db.areFriends(a, b); } }

    public static void block(ApiServer s, String owner, String uid) { synchronized (s.db) { s.db.blacklistOf(owner).add(uid); } }

    public static boolean blocked(ApiServer s, String owner, String uid) { synchronized (s.db) { return s.db.blocked(owner, uid); } }

    public static String lastReport(ApiServer s) { synchronized (s.db) { return s.db.reports.isEmpty() ? null : s.db.reports.get(s.db.reports.size() - 1); } }

    public static int photoCount(ApiServer s, String uid) { synchronized (s.db) { return s.db.photoCount(uid); } }

    /** The state of from's request to see to's album: 0 pending, 1 passed, 2 refused, null none. */
    public static Integer apply(ApiServer s, String from, String to) { synchronized (s.db) { return s.db.photoApplies.get(from + "|" + to); } }

    public static void askToSee(ApiServer s, String from, String to, int state) { synchronized (s.db) { s.db.photoApplies.put(from + "|" + to, state); } }

    /** The greetings' texts from one user to another. */
    public static java.util.List<String> greets(ApiServer s, String from, String to) {
        synchronized (s.db) {
            java.util.List<String> texts = new java.util.ArrayList<>();
            for (Db.Greet g : s.db.greets) if (g.from.equals(from) && g.to.equals(to)) texts.add(g.content);
            return texts;
        }
    }

    /** nickname|avatar key of uid. */
    public static String profile(ApiServer s, String uid) { synchronized (s.db) { return s.db.users.get(uid).nickname + "|" + s.db.users.get(uid).avatarKey; } }

    /** The linked partner's uid, or "info:EDU" for a described partner, or null. */
    public static String partner(ApiServer s, String uid) {
        synchronized (s.db) {
            Db.User me = s.db.users.get(uid);
            return me.partnerUid != null ? me.partnerUid : me.partnerInfo != null ? "info:" + me.partnerInfo.mEdu : null;
        }
    }

    /** The text of the last IM message to uid, or null. */
    public static String lastMessageTo(ApiServer s, String uid) {
        synchronized (s.db) {
            for (int i = s.db.imEvents.size() - 1; i >= 0; i--) {
                com.google.gson.JsonObject e = s.db.imEvents.get(i);
                if ("msg".equals(e.get("kind").getAsString()) && uid.equals(e.get("to").getAsString())) return e.get("text").getAsString();
            }
            return null;
        }
    }
}
