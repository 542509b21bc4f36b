// Stand-in for the app's API server, which can't be had: users, greetings, friends, blacklist,
// strangers, invites, growth tasks and the voice-match queue.
package apiserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static apiserver.ApiServer.NO_SECRET;
import static apiserver.ApiServer.hash;
import static apiserver.ApiServer.sign;

/** User/*, NearUsers, CPUser, Me friends/blacklist/greets, Invite, Grow, Matching, Easemob chat, Voice. */
class SocialApi {
    private static final int SOURCE_VOICE = 8;

    private final Db db;

    SocialApi(Db db) {
        this.db = db;
    }

    void register(ApiServer s) {
        s.route("?g=SWG&m=User&a=user_details_v4", hash("uid"), true, this::userDetails);
        s.route("?g=SWG&m=User&a=conversation_user_v5", hash("uid"), true, this::conversationUser);
        s.route("?g=SWG&m=User&a=search", hash("nickname"), true, this::search);
        s.route("?g=SWG&m=User&a=users_db", hash("age_max", "age_min", "city", "page", "province", "type"), true, this::sameCityUsers);
        s.route("?g=SWG&m=NearUsers&a=near_users", hash("count", "cursor", "last_seconds", "lat", "lng", "sex_type"), true, this::nearUsers);
        s.route("?g=SWG&m=User&a=greet", NO_SECRET, true, this::greet);
        s.route("?g=SWG&m=User&a=greet_reply", NO_SECRET, true, this::greetReply);
        s.route("?m=Easemob&a=start_chat", NO_SECRET, true, this::startChat);
        s.route("?m=Easemob&a=send_notify", sign("uid"), true, this::sendNotify);
        s.route("?g=SWG&&m=Easemob&a=chat_num_use", NO_SECRET, true, q -> {
            q.me().chatNumUsed = q.integer("used_num", 0);
            return null;
        });
        s.route("?g=SWG&m=User&a=remove_friend", hash("black_list", "uid"), true, this::removeFriend);
        s.route("?g=SWG&m=User&a=remove_black", NO_SECRET, true, q -> {
            db.blacklistOf(q.me().uid).remove(q.required("uid"));
            return null;
        });
        s.route("?g=SWG&m=Matching&a=remove_visitor", NO_SECRET, true, q -> null);
        s.route("?g=SWG&m=Me&a=my_friends", NO_SECRET, true, this::myFriends);
        s.route("?g=SWG&m=Me&a=black_list", NO_SECRET, true, this::blackList);
        s.route("?g=SWG&m=Me&a=greet_list", NO_SECRET, true, this::greetList);
        s.route("?g=SWG&m=CPUser&a=select_users", hash("age_max", "age_min", "city", "page", "province", "size", "type"), true, this::selectUsers);
        s.route("?g=SWG&m=Invite&a=jump_qq", hash("uid"), true, q -> {
            System.out.println("[invite] " + q.me().uid + " contacts stranger " + q.str("uid") + " by QQ");
            return null;
        });
        s.route("?g=SWG&m=Invite&a=info_v4", NO_SECRET, true, this::inviteInfo);
        s.route("?g=SWG&m=Grow&a=task_list", NO_SECRET, true, this::taskList);
        s.route("?g=SWG&m=Grow&a=get_prize", NO_SECRET, true, this::taskPrize);
        s.route("?g=SWG&m=Voice&a=access", NO_SECRET, true, this::voiceAccess);
        s.route("?g=SWG&m=Voice&a=check", NO_SECRET, true, this::voiceCheck);
        s.route("?g=SWG&m=Voice&a=quit", NO_SECRET, true, q -> {
            String uid = q.me().uid;
            db.voiceQueue.removeIf(w -> w.uid.equals(uid));
            return null;
        });
        s.route("?g=SWG&m=Voice&a=end", hash("call_time"), true, this::voiceEnd);
        s.route("?g=SWG&m=Voice&a=greet", hash("call_id"), true, this::voiceGreet);
    }

    // ---- users ----

    /** 403: I blocked them (the app offers to unblock); 400: gone, or they blocked me. */
    private JsonObject userDetails(Req q) throws ApiError {
        Db.User me = q.me();
        Db.User u = db.user(q.required("uid"));
        if (u == null) throw new ApiError(ApiError.BAD_REQUEST, "该用户不存在或已注销");
        if (db.blocked(me.uid, u.uid)) throw new ApiError(ApiError.FORBIDDEN, "你已将对方拉黑");
        if (db.blocked(u.uid, me.uid)) throw new ApiError(ApiError.BAD_REQUEST, "对方已将你拉黑");
        return Json.obj("user", db.userJson(u, me, q.base));
    }

    private JsonObject conversationUser(Req q) throws ApiError {
        Db.User u = db.user(q.required("uid"));
        if (u == null) throw new ApiError(ApiError.USER_GONE, "该用户不存在或已注销");
        return Json.obj("user", db.userJson(u, q.me(), q.base));
    }

    private JsonObject search(Req q) throws ApiError {
        Db.User me = q.me();
        String kw = q.required("nickname").toLowerCase();
        List<JsonObject> found = new ArrayList<>();
        for (Db.User u : visibleUsers(me)) {
            if (u.uid.equals(kw) || (u.nickname != null && u.nickname.toLowerCase().contains(kw))) {
                found.add(db.userJson(u, me, q.base));
            }
        }
        return Json.obj("users", found.subList(0, Math.min(50, found.size())));
    }

    private JsonObject sameCityUsers(Req q) throws ApiError {
        Db.User me = q.me();
        List<JsonObject> found = new ArrayList<>();
        for (Db.User u : visibleUsers(me)) {
            if (matches(u, q.integer("type", 0), q.integer("age_min", 0), q.integer("age_max", 0), q.str("province"), q.str("city"))) {
                found.add(db.userJson(u, me, q.base));
            }
        }
        int pageSize = 10;
        int page = Math.max(1, q.integer("page", 1));
        return Json.obj("users", slice(found, (page - 1) * pageSize, pageSize),
                "total_page", (found.size() + pageSize - 1) / pageSize);
    }

    /** Users with a known position, nearest first; sex_type bits filter the type (0 = all). */
    private JsonObject nearUsers(Req q) throws ApiError {
        Db.User me = q.me();
        final double lat = q.dbl("lat");
        final double lng = q.dbl("lng");
        int sexType = q.integer("sex_type", 0);
        int lastSeconds = q.integer("last_seconds", 0);
        List<Db.User> found = new ArrayList<>();
        for (Db.User u : visibleUsers(me)) {
            if (u.hiddenNear || (u.lat == 0 && u.lng == 0)) continue;
            if (sexType != 0 && (sexType & u.type) == 0) continue;
            if (lastSeconds > 0 && u.activeTime < Db.nowSeconds() - lastSeconds) continue;
            found.add(u);
        }
        found.sort(Comparator.comparingDouble(u -> Db.distanceKm(lat, lng, u.lat, u.lng)));
        int offset = offset(q.str("cursor"));
        int count = q.integer("count", 20);
        List<JsonObject> page = new ArrayList<>();
        for (Db.User u : slice(found, offset, count)) {
            page.add(db.userJson(u, me, q.base));
        }
        return Json.obj("users", page, "cursor", String.valueOf(offset + page.size()));
    }

    // ---- greetings and chat ----

    private JsonObject greet(Req q) throws ApiError {
        Db.User me = q.me();
        Db.User to = reachable(me, q.required("uid"));
        checkGreetAllowed(me, to);
        if (!db.areFriends(me.uid, to.uid)) {
            spendEnergy(me);
        }
        addGreet(me, to, q.str("content"), q.integer("source_id", 0), q.str("timeline_id"));
        db.push(to.uid, "收到新招呼", me.nickname + "向你打了招呼", Json.obj("ru", 1));
        // the app shows this message after a comment on a dynamic (CommentTimelineActivity)
        return Json.obj("user", db.userJson(me, null, q.base), "msg", "发送成功");
    }

    /** Replying to someone who greeted me makes us friends. */
    private JsonObject greetReply(Req q) throws ApiError {
        Db.User me = q.me();
        Db.User from = reachable(me, q.required("uid"));
        if (!greeted(from.uid, me.uid)) throw new ApiError(ApiError.BAD_REQUEST, "对方没有向你打招呼");
        db.friends.add(Db.pair(me.uid, from.uid));
        return null;
    }

    /** Opening a chat with a stranger costs one energy, once per stranger. */
    private JsonObject startChat(Req q) throws ApiError {
        Db.User me = q.me();
        Db.User to = reachable(me, q.required("uid"));
        String key = me.uid + "|" + to.uid;
        if (!db.areFriends(me.uid, to.uid) && !db.chatsStarted.contains(key)) {
            checkGreetAllowed(me, to);
            spendEnergy(me);
            db.chatsStarted.add(key);
        }
        return null;
    }

    private JsonObject sendNotify(Req q) throws ApiError {
        Db.User to = db.user(q.required("uid"));
        if (to != null) {
            db.push(to.uid, "新消息", q.me().nickname + " 给你发来了消息", new JsonObject());
        }
        return null;
    }

    private JsonObject removeFriend(Req q) throws ApiError {
        Db.User me = q.me();
        String uid = q.required("uid");
        db.friends.remove(Db.pair(me.uid, uid));
        if (q.integer("black_list", 0) == 1) {
            db.blacklistOf(me.uid).add(uid);
        }
        return null;
    }

    private JsonObject myFriends(Req q) throws ApiError {
        Db.User me = q.me();
        List<JsonObject> list = new ArrayList<>();
        for (Db.User u : db.users.values()) {
            if (!u.deleted && db.areFriends(me.uid, u.uid)) list.add(db.userJson(u, me, q.base));
        }
        return Json.obj("users", slice(list, (Math.max(1, q.integer("page", 1)) - 1) * 20, 20));
    }

    private JsonObject blackList(Req q) throws ApiError {
        Db.User me = q.me();
        List<JsonObject> list = new ArrayList<>();
        for (String uid : db.blacklistOf(me.uid)) {
            Db.User u = db.user(uid);
            if (u != null) list.add(db.userJson(u, me, q.base));
        }
        return Json.obj("users", slice(list, (Math.max(1, q.integer("page", 1)) - 1) * 20, 20));
    }

    /** Greetings I received, newest first; the first page clears the unread count. */
    private JsonObject greetList(Req q) throws ApiError {
        Db.User me = q.me();
        List<JsonObject> list = new ArrayList<>();
        for (int i = db.greets.size() - 1; i >= 0; i--) {
            Db.Greet g = db.greets.get(i);
            Db.User from = db.user(g.from);
            if (!g.to.equals(me.uid) || from == null || db.blockedEitherWay(me.uid, from.uid)) continue;
            JsonObject item = Json.obj("greet_id", g.id, "content", g.content, "ctime", g.ctime,
                    "source", sourceLabel(g), "user", Json.obj("uid", from.uid, "nickname", from.nickname,
                            "avatar", Db.fileUrl(q.base, from.avatarKey), "source_id", g.sourceId));
            Db.Timeline t = g.timelineId == null ? null : db.timelines.get(g.timelineId);
            if (t != null) item.add("timeline", ContentApi.timelineJson(t, q.base));
            list.add(item);
        }
        int offset = offset(q.str("cursor"));
        if (offset == 0) me.unreadGreetCount = 0;
        List<JsonObject> page = slice(list, offset, 20);
        return Json.obj("list", page, "cursor", String.valueOf(offset + page.size()));
    }

    // ---- strangers, invites, tasks ----

    /** 403 with the reason when the condition is invalid. QQ numbers are shown to VIPs only. */
    private JsonObject selectUsers(Req q) throws ApiError {
        Db.User me = q.me();
        int type = q.integer("type", 0);
        int min = q.integer("age_min", 0);
        int max = q.integer("age_max", 0);
        if (q.str("province").isEmpty()) throw new ApiError(ApiError.FORBIDDEN, "请选择省份");
        if (!AccountApi.validType(type)) throw new ApiError(ApiError.FORBIDDEN, "请选择对方身份");
        if (max > 0 && min > max) throw new ApiError(ApiError.FORBIDDEN, "年龄范围不正确");
        List<JsonObject> found = new ArrayList<>();
        for (Db.User u : visibleUsers(me)) {
            if (db.areFriends(me.uid, u.uid) || !matches(u, type, min, max, q.str("province"), q.str("city"))) continue;
            JsonObject o = Json.obj("uid", u.uid, "nickname", u.nickname, "avatar", Db.fileUrl(q.base, u.avatarKey));
            if (me.isVip() && !u.qq.isEmpty()) o.addProperty("qq", u.qq);
            found.add(o);
        }
        int size = Math.max(1, q.integer("size", 10));
        return Json.obj("users", slice(found, (Math.max(1, q.integer("page", 1)) - 1) * size, size));
    }

    private JsonObject inviteInfo(Req q) throws ApiError {
        Db.User me = q.me();
        return Json.obj("my_invite_url", q.base + "?g=SWG&m=Html&a=invite&uid=" + me.uid,
                "apply_seller_url", q.base + "?g=SWG&m=Html&a=apply_seller",
                "info", "把邀请链接发给朋友，朋友注册后你们都能获得体力奖励。");
    }

    /** status: 1 not done, 2 done (prize waiting), 3 prize taken. */
    private JsonObject taskList(Req q) throws ApiError {
        Db.User me = q.me();
        List<JsonObject> tasks = new ArrayList<>();
        for (String[] t : Db.GROW_TASKS) {
            int status = me.claimedTasks.contains(t[0]) ? 3 : taskDone(me, t[0]) ? 2 : 1;
            tasks.add(Json.obj("task_name", t[0], "title", t[1], "desc", t[2] + "，奖励体力" + t[3], "status", status));
        }
        return Json.obj("task", tasks, "user", db.userJson(me, null, q.base));
    }

    private JsonObject taskPrize(Req q) throws ApiError {
        Db.User me = q.me();
        String name = q.required("task_name");
        for (String[] t : Db.GROW_TASKS) {
            if (!t[0].equals(name)) continue;
            if (me.claimedTasks.contains(name)) throw new ApiError(ApiError.BAD_REQUEST, "奖励已领取");
            if (!taskDone(me, name)) throw new ApiError(ApiError.BAD_REQUEST, "任务尚未完成");
            me.claimedTasks.add(name);
            me.energyCur += Integer.parseInt(t[3]);
            me.creditPoint = Math.min(100, me.creditPoint + 5);
            return Json.obj("user", db.userJson(me, null, q.base));
        }
        throw new ApiError(ApiError.BAD_REQUEST, "任务不存在");
    }

    private boolean taskDone(Db.User u, String task) {
        switch (task) {
            case "complete_info":
                return u.avatarKey != null && !u.province.isEmpty() && !("用户" + u.uid).equals(u.nickname);
            case "upload_photo":
                return db.photoCount(u.uid) > 0;
            default:
                return db.timelineCount(u.uid) > 0;
        }
    }

    // ---- voice match ----

    /**
     * Matches me with a compatible waiter (types are bit sets, 0 = any): the answer names the
     * waiter's uid and the app calls it over IM. Otherwise I join the queue; waiting = how many
     * are ahead of me, can_insert = how many a VIP would skip.
     */
    private JsonObject voiceAccess(Req q) throws ApiError {
        Db.User me = q.me();
        int meType = q.integer("me_type", 0);
        int needType = q.integer("need_type", 0);
        db.voiceQueue.removeIf(w -> w.uid.equals(me.uid));
        for (Db.VoiceWaiter w : db.voiceQueue) {
            boolean fits = (needType == 0 || (needType & w.meType) != 0) && (w.needType == 0 || (w.needType & meType) != 0);
            if (fits && !db.blockedEitherWay(me.uid, w.uid) && db.user(w.uid) != null) {
                db.voiceQueue.remove(w);
                Db.VoiceCall call = new Db.VoiceCall();
                call.id = db.newId();
                call.caller = me.uid;
                call.callee = w.uid;
                db.voiceCalls.put(call.id, call);
                db.lastCallOf.put(me.uid, call.id);
                db.lastCallOf.put(w.uid, call.id);
                return Json.obj("uid", w.uid, "waiting", 0, "inserted", 0, "can_insert", 0);
            }
        }
        Db.VoiceWaiter w = new Db.VoiceWaiter();
        w.uid = me.uid;
        w.meType = meType;
        w.needType = needType;
        db.voiceQueue.add(w);
        int ahead = db.voiceQueue.size() - 1;
        return Json.obj("uid", "", "waiting", ahead, "inserted", 0, "can_insert", ahead);
    }

    /** While queued: how many are ahead; once matched: 0; otherwise not queued (400). */
    private JsonObject voiceCheck(Req q) throws ApiError {
        Db.User me = q.me();
        for (int i = 0; i < db.voiceQueue.size(); i++) {
            if (db.voiceQueue.get(i).uid.equals(me.uid)) {
                return Json.obj("waiting", i, "inserted", 0, "can_insert", i);
            }
        }
        if (db.lastCallOf.containsKey(me.uid)) {
            return Json.obj("waiting", 0, "inserted", 0, "can_insert", 0);
        }
        throw new ApiError(ApiError.BAD_REQUEST, "当前不在匹配队列中");
    }

    private JsonObject voiceEnd(Req q) throws ApiError {
        Db.User me = q.me();
        Db.VoiceCall call = db.voiceCalls.get(db.lastCallOf.get(me.uid));
        if (call == null) throw new ApiError(ApiError.BAD_REQUEST, "没有进行中的通话");
        call.duration = Math.max(call.duration, q.integer("call_time", 0));
        return Json.obj("call_id", call.id);
    }

    /** After a matched call: greet the other side. */
    private JsonObject voiceGreet(Req q) throws ApiError {
        Db.User me = q.me();
        Db.VoiceCall call = db.voiceCalls.get(q.required("call_id"));
        if (call == null || !(me.uid.equals(call.caller) || me.uid.equals(call.callee))) {
            throw new ApiError(ApiError.BAD_REQUEST, "通话不存在");
        }
        Db.User other = reachable(me, me.uid.equals(call.caller) ? call.callee : call.caller);
        addGreet(me, other, "语音匹配后向你打了招呼", SOURCE_VOICE, null);
        return null;
    }

    // ---- helpers ----

    /** Live users other than me that neither side blocked. */
    private List<Db.User> visibleUsers(Db.User me) {
        List<Db.User> list = new ArrayList<>();
        for (Db.User u : db.users.values()) {
            if (!u.deleted && !u.uid.equals(me.uid) && !u.uid.equals(Db.SYSTEM_UID) && !db.blockedEitherWay(me.uid, u.uid)) {
                list.add(u);
            }
        }
        return list;
    }

    private static boolean matches(Db.User u, int type, int min, int max, String province, String city) {
        if (type > 0 && u.type != type) return false;
        int age = u.age();
        if (max > 0 && (age < min || age > max)) return false;
        if (!province.isEmpty() && !province.equals(u.province)) return false;
        return city.isEmpty() || city.equals(u.city);
    }

    /** Another live user that neither side blocked. */
    private Db.User reachable(Db.User me, String uid) throws ApiError {
        Db.User u = db.user(uid);
        if (u == null) throw new ApiError(ApiError.BAD_REQUEST, "该用户不存在或已注销");
        if (u.uid.equals(me.uid)) throw new ApiError(ApiError.BAD_REQUEST, "不能和自己打招呼");
        if (db.blockedEitherWay(me.uid, u.uid)) throw new ApiError(ApiError.FORBIDDEN, "你们之间存在拉黑关系");
        return u;
    }

    /** The receiver's privacy settings (forbid_free, forbid_noverify, forbid_sex). */
    private static void checkGreetAllowed(Db.User me, Db.User to) throws ApiError {
        if (to.forbidFree && !me.isVip()) throw new ApiError(ApiError.FORBIDDEN, "对方只接受VIP用户的招呼");
        if (to.forbidNoverify && me.verifyStatus != 2) throw new ApiError(ApiError.FORBIDDEN, "对方只接受认证用户的招呼");
        if ((to.forbidSex & me.type) != 0) throw new ApiError(ApiError.FORBIDDEN, "对方不接受你所属类型用户的招呼");
    }

    private static void spendEnergy(Db.User me) throws ApiError {
        if (me.energyCur <= 0) throw new ApiError(ApiError.NO_ENERGY, "体力不足，完成任务可以获得体力");
        me.energyCur--;
    }

    private boolean greeted(String from, String to) {
        for (Db.Greet g : db.greets) {
            if (g.from.equals(from) && g.to.equals(to)) return true;
        }
        return false;
    }

    /** Records a greeting; greeting back someone who greeted me makes us friends. */
    private void addGreet(Db.User me, Db.User to, String content, int sourceId, String timelineId) {
        Db.Greet g = new Db.Greet();
        g.id = db.newId();
        g.from = me.uid;
        g.to = to.uid;
        g.content = content;
        g.sourceId = sourceId;
        g.timelineId = timelineId == null || timelineId.isEmpty() ? null : timelineId;
        g.ctime = Db.nowSeconds();
        db.greets.add(g);
        to.unreadGreetCount++;
        if (greeted(to.uid, me.uid)) {
            db.friends.add(Db.pair(me.uid, to.uid));
        }
    }

    private static String sourceLabel(Db.Greet g) {
        switch (g.sourceId) {
            case 6: return "来自搜索";
            case 7: return "来自动态";
            case SOURCE_VOICE: return "来自语音匹配";
            case 0: return g.timelineId != null ? "评论了你的动态" : "来自个人主页";
            default: return "来自个人主页";
        }
    }

    static int offset(String cursor) {
        try {
            return Math.max(0, Integer.parseInt(cursor.trim()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static <T> List<T> slice(List<T> all, int offset, int count) {
        if (offset >= all.size() || count <= 0) return new ArrayList<>();
        return new ArrayList<>(all.subList(offset, Math.min(all.size(), offset + count)));
    }
}
