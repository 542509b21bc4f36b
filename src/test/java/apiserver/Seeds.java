package apiserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Test access to the API stand-in's in-memory state: other accounts' data a test needs (users at a
 * position, posts, acts, blocks, friends), and what the app left on the server.
 */
public final class Seeds {
    private Seeds() {
    }

    /** A user of type (1 couple, 2 single man, 4 single woman) at a position, born 1990, in 上海. */
    public static String user(ApiServer s, String nickname, int type, double lat, double lng) {
        synchronized (s.db) {
            Db.User u = new Db.User(s.db.newUid());
            u.nickname = nickname;
            u.type = type;
            u.lat = lat;
            u.lng = lng;
            u.mBorn = "1990-01-01";
            u.province = "上海";
            u.city = "上海";
            u.regDate = Db.now();
            u.activeTime = Db.nowSeconds();
            s.db.users.put(u.uid, u);
            return u.uid;
        }
    }

    public static String uid(ApiServer s, String email) {
        synchronized (s.db) {
            return s.db.userByEmail(email).uid;
        }
    }

    /** Sets a registered user's type and position. */
    public static void profile(ApiServer s, String uid, int type, double lat, double lng) {
        synchronized (s.db) {
            Db.User u = s.db.user(uid);
            u.type = type;
            u.lat = lat;
            u.lng = lng;
        }
    }

    /** lat, lng, hidden from nearby (1/0), as the server holds them. */
    public static double[] position(ApiServer s, String uid) {
        synchronized (s.db) {
            Db.User u = s.db.user(uid);
            return new double[]{u.lat, u.lng, u.hiddenNear ? 1 : 0};
        }
    }

    public static String post(ApiServer s, String uid, String content, String... pictureKeys) {
        synchronized (s.db) {
            Db.Timeline t = new Db.Timeline();
            t.id = s.db.newId();
            t.uid = uid;
            t.content = content;
            t.keys.addAll(java.util.Arrays.asList(pictureKeys));
            t.ctime = Db.nowSeconds();
            s.db.timelines.put(t.id, t);
            return t.id;
        }
    }

    /** "content|picture count|lat|lng" of each post of the user, newest last. */
    public static List<String> posts(ApiServer s, String uid) {
        synchronized (s.db) {
            List<String> list = new ArrayList<>();
            for (Db.Timeline t : s.db.timelines.values()) {
                if (t.uid.equals(uid)) list.add(t.content + "|" + t.keys.size() + "|" + t.lat + "|" + t.lng);
            }
            return list;
        }
    }

    /** "from|to|source|timeline|content" of each greeting. */
    public static List<String> greets(ApiServer s) {
        synchronized (s.db) {
            List<String> list = new ArrayList<>();
            for (Db.Greet g : s.db.greets) {
                list.add(g.from + "|" + g.to + "|" + g.sourceId + "|" + g.timelineId + "|" + g.content);
            }
            return list;
        }
    }

    /** A greeting sent on a post, as User/greet stores it. */
    public static void greet(ApiServer s, String from, String to, String timelineId, String content) {
        synchronized (s.db) {
            Db.Greet g = new Db.Greet();
            g.id = s.db.newId();
            g.from = from;
            g.to = to;
            g.content = content;
            g.sourceId = 7;
            g.timelineId = timelineId;
            g.ctime = Db.nowSeconds();
            s.db.greets.add(g);
        }
    }

    public static void block(ApiServer s, String owner, String uid) {
        synchronized (s.db) {
            s.db.blacklistOf(owner).add(uid);
        }
    }

    public static void friends(ApiServer s, String a, String b) {
        synchronized (s.db) {
            s.db.friends.add(Db.pair(a, b));
        }
    }

    /** A running act of the user with a stored picture, open to all groups aged 18-80. */
    public static String act(ApiServer s, String uid, String title, double lat, double lng) {
        synchronized (s.db) {
            Db.Act a = new Db.Act();
            a.id = s.db.newId();
            a.uid = uid;
            a.title = title;
            a.pictureKey = "act-" + a.id + ".jpg";
            s.db.files.put(a.pictureKey, new Db.StoredFile(new byte[]{1}, "image/jpeg"));
            a.endTime = Db.nowSeconds() + 3600;
            a.lat = lat;
            a.lng = lng;
            for (String k : new String[]{"cond_couple_f_age", "cond_couple_m_age", "cond_f_age", "cond_m_age"}) {
                a.options.put(k + "_min", 18);
                a.options.put(k + "_max", 80);
            }
            s.db.acts.put(a.id, a);
            return a.id;
        }
    }

    /** "title|picture set|lat|option_push" of each act of the user. */
    public static List<String> acts(ApiServer s, String uid) {
        synchronized (s.db) {
            List<String> list = new ArrayList<>();
            for (Db.Act a : s.db.acts.values()) {
                if (a.uid.equals(uid)) list.add(a.title + "|" + (a.pictureKey != null) + "|" + a.lat + "|" + a.options.get("option_push")
                        + "|" + a.options.get("option_partner"));
            }
            return list;
        }
    }
}
