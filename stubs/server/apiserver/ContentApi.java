// Stand-in for the app's API server, which can't be had: dynamics, acts, photos, verification.
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static apiserver.ApiServer.NO_SECRET;
import static apiserver.ApiServer.either;
import static apiserver.ApiServer.hash;
import static apiserver.ApiServer.sign;

/** Timeline/*, Dynamic/*, Activity/*, Photo/*, AccountVerify/*. */
class ContentApi {
    private static final String[] ACT_OPTIONS = {
            "option_partner", "option_push", "option_refuse_no_pay", "option_refuse_no_verify",
            "cond_couple_f_age_min", "cond_couple_f_age_max", "cond_couple_m_age_min", "cond_couple_m_age_max",
            "cond_f_age_min", "cond_f_age_max", "cond_m_age_min", "cond_m_age_max"};

    private final Db db;

    ContentApi(Db db) {
        this.db = db;
    }

    void register(ApiServer s) {
        s.route("?g=SWG&m=Timeline&a=send_v2", sign("content", "file_names", "lat", "lng"), true, this::sendTimeline);
        s.route("?g=SWG&m=Timeline&a=delete", NO_SECRET, true, this::deleteTimeline);
        s.route("?g=SWG&m=Dynamic&a=home", hash("count", "cursor", "lat", "lng", "sex_type"), true, this::homeDynamics);
        s.route("?g=SWG&m=Dynamic&a=friend", hash("count", "cursor"), true, this::friendDynamics);
        s.route("?g=SWG&m=Dynamic&a=person", hash("count", "cursor", "uid"), true, this::personDynamics);
        s.route("?g=SWG&m=Dynamic&a=report", NO_SECRET, true, this::reportDynamic);
        s.route("?g=SWG&m=Activity&a=save", hash("lat", "lng"), true, this::saveAct);
        s.route("?g=SWG&m=Activity&a=delete", hash("act_id"), true, this::deleteAct);
        s.route("?g=SWG&m=Activity&a=join", hash("act_id"), true, this::joinAct);
        s.route("?g=SWG&m=Activity&a=near", hash("cursor", "distance", "lat", "lng", "sex_type"), true, this::nearActs);
        s.route("?g=SWG&m=Activity&a=details", hash("act_id"), true, this::actDetails);
        s.route("?g=SWG&m=Activity&a=visitors", hash("act_id", "cursor"), true, this::actVisitors);
        s.route("?g=SWG&m=Photo&a=upload_photo_token_v4", either(hash("type"), sign("type")), true, this::uploadToken);
        s.route("?g=SWG&&m=Photo&a=up_load", sign("filename"), true, this::addPhoto);
        s.route("?g=SWG&&m=Photo&a=del_photo", NO_SECRET, true, this::deletePhoto);
        s.route("?g=SWG&m=Photo&a=my_photos", NO_SECRET, true,
                q -> Json.obj("photos", photosOf(q.me().uid, q.base), "max_photo_count", maxPhotos(q.me())));
        s.route("?g=SWG&m=Photo&a=get_photos_v4", hash("uid"), true, this::userPhotos);
        s.route("?g=SWG&m=Photo&a=get_photo_url", hash("pid", "see_id", "uid"), true, this::photoUrl);
        s.route("?g=SWG&&m=Photo&a=apply_see", hash("uid"), true, this::applySee);
        s.route("?g=SWG&&m=Photo&a=pass_apply", hash("uid"), true, q -> answerApply(q, true));
        s.route("?g=SWG&&m=Photo&a=refuse_apply", hash("uid"), true, q -> answerApply(q, false));
        s.route("?g=SWG&&m=Photo&a=notice_upload_photo", hash("f_nickname", "t_uid"), true, this::noticeUploadPhoto);
        s.route("?g=SWG&m=Photo&a=screenshot", NO_SECRET, true, this::screenshot);
        s.route("?g=SWG&m=AccountVerify&a=commit_verify_v4", hash("photo_name", "type"), true, this::commitVerify);
        s.route("?g=SWG&m=AccountVerify&a=verify_info_v4", NO_SECRET, true, q -> Json.obj("verify",
                Json.obj("status", q.me().verifyStatus, "photo", Db.fileUrl(q.base, q.me().verifyPhotoKey), "expire_date", "")));
    }

    // ---- timelines and dynamics ----

    /** file_names is a JSON array of upload keys ("[]" for none). */
    private JsonObject sendTimeline(Req q) throws ApiError {
        Db.User me = q.me();
        List<String> keys = new ArrayList<>();
        try {
            JsonArray names = JsonParser.parseString(q.has("file_names") ? q.str("file_names") : "[]").getAsJsonArray();
            for (JsonElement e : names) keys.add(e.getAsString());
        } catch (RuntimeException e) {
            throw new ApiError(ApiError.BAD_REQUEST, "图片参数错误");
        }
        for (String key : keys) {
            if (!db.files.containsKey(key)) throw new ApiError(ApiError.BAD_REQUEST, "图片不存在，请重新上传");
        }
        if (q.str("content").trim().isEmpty() && keys.isEmpty()) throw new ApiError(ApiError.BAD_REQUEST, "内容不能为空");
        Db.Timeline t = new Db.Timeline();
        t.id = db.newId();
        t.uid = me.uid;
        t.content = q.str("content");
        t.keys = keys;
        t.lat = q.dbl("lat");
        t.lng = q.dbl("lng");
        t.ctime = Db.nowSeconds();
        db.timelines.put(t.id, t);
        return null;
    }

    private JsonObject deleteTimeline(Req q) throws ApiError {
        Db.Timeline t = db.timelines.get(q.required("timeline_id"));
        if (t == null) throw new ApiError(ApiError.BAD_REQUEST, "动态不存在");
        if (!t.uid.equals(q.me().uid)) throw new ApiError(ApiError.FORBIDDEN, "只能删除自己的动态");
        db.timelines.remove(t.id);
        return null;
    }

    /** Everyone's dynamics, newest first, but not of authors hiding from home; sex_type filters. */
    private JsonObject homeDynamics(Req q) throws ApiError {
        Db.User me = q.me();
        int sexType = q.integer("sex_type", 0);
        List<Db.Timeline> list = new ArrayList<>();
        for (Db.Timeline t : newestFirst()) {
            Db.User a = db.user(t.uid);
            if (a == null || db.blockedEitherWay(me.uid, a.uid)) continue;
            if (!a.uid.equals(me.uid) && (a.hiddenHomeDynamic || (sexType != 0 && (sexType & a.type) == 0))) continue;
            list.add(t);
        }
        return dynamicPage(q, me, list);
    }

    private JsonObject friendDynamics(Req q) throws ApiError {
        Db.User me = q.me();
        List<Db.Timeline> list = new ArrayList<>();
        for (Db.Timeline t : newestFirst()) {
            if (db.user(t.uid) != null && (t.uid.equals(me.uid) || db.areFriends(me.uid, t.uid))) list.add(t);
        }
        return dynamicPage(q, me, list);
    }

    private JsonObject personDynamics(Req q) throws ApiError {
        Db.User me = q.me();
        Db.User u = db.user(q.required("uid"));
        if (u == null) throw new ApiError(ApiError.BAD_REQUEST, "该用户不存在或已注销");
        if (db.blockedEitherWay(me.uid, u.uid)) throw new ApiError(ApiError.FORBIDDEN, "你们之间存在拉黑关系");
        List<Db.Timeline> list = new ArrayList<>();
        for (Db.Timeline t : newestFirst()) {
            if (t.uid.equals(u.uid)) list.add(t);
        }
        JsonObject page = dynamicPage(q, me, list);
        page.add("user", db.userJson(u, me, q.base));
        return page;
    }

    private JsonObject reportDynamic(Req q) throws ApiError {
        Db.Timeline t = db.timelines.get(q.required("timeline_id"));
        if (t == null) throw new ApiError(ApiError.BAD_REQUEST, "动态不存在");
        System.out.println("[report] " + q.me().uid + " reports timeline " + t.id + ": " + q.str("reason"));
        return null;
    }

    private List<Db.Timeline> newestFirst() {
        List<Db.Timeline> list = new ArrayList<>(db.timelines.values());
        list.sort(Comparator.comparingLong((Db.Timeline t) -> t.ctime).thenComparingLong(t -> Long.parseLong(t.id)).reversed());
        return list;
    }

    private JsonObject dynamicPage(Req q, Db.User me, List<Db.Timeline> all) {
        int offset = SocialApi.offset(q.str("cursor"));
        List<JsonObject> page = new ArrayList<>();
        for (Db.Timeline t : SocialApi.slice(all, offset, q.integer("count", 10))) {
            page.add(Json.obj("ext_timeline", timelineJson(t, q.base), "dnm_user", db.userJson(db.user(t.uid), me, q.base)));
        }
        return Json.obj("list", page, "cursor", String.valueOf(offset + page.size()));
    }

    static JsonObject timelineJson(Db.Timeline t, String base) {
        List<String> urls = new ArrayList<>();
        for (String key : t.keys) urls.add(Db.fileUrl(base, key));
        return Json.obj("timeline_id", t.id, "uid", t.uid, "content", t.content, "min_picture_urls", urls,
                "picture_urls", urls, "lat", t.lat, "lng", t.lng, "ctime", t.ctime);
    }

    // ---- acts ----

    /** New (no act_id) or an edit of my own act; option_push is for VIPs only. */
    private JsonObject saveAct(Req q) throws ApiError {
        Db.User me = q.me();
        Db.Act act;
        if (q.has("act_id")) {
            act = db.acts.get(q.str("act_id"));
            if (act == null) throw new ApiError(ApiError.BAD_REQUEST, "活动不存在");
            if (!act.uid.equals(me.uid)) throw new ApiError(ApiError.FORBIDDEN, "只能修改自己的活动");
        } else {
            if (!q.has("picture")) throw new ApiError(ApiError.BAD_REQUEST, "请上传活动图片");
            if (q.dbl("lat") == 0 && q.dbl("lng") == 0) throw new ApiError(ApiError.BAD_REQUEST, "请获取活动位置");
            act = new Db.Act();
            act.id = db.newId();
            act.uid = me.uid;
        }
        if (q.str("title").trim().isEmpty()) throw new ApiError(ApiError.BAD_REQUEST, "请填写活动内容");
        if (q.integer("valid_seconds", 0) <= 0) throw new ApiError(ApiError.BAD_REQUEST, "请选择活动有效期");
        if (q.integer("option_push", 0) == 1 && !me.isVip()) throw new ApiError(ApiError.FORBIDDEN, "推送活动仅限VIP用户");
        if (q.has("picture")) {
            if (!db.files.containsKey(q.str("picture"))) throw new ApiError(ApiError.BAD_REQUEST, "图片不存在，请重新上传");
            act.pictureKey = q.str("picture");
        }
        act.title = q.str("title").trim();
        act.endTime = Db.nowSeconds() + q.integer("valid_seconds", 0);
        if (q.dbl("lat") != 0 || q.dbl("lng") != 0) {
            act.lat = q.dbl("lat");
            act.lng = q.dbl("lng");
        }
        for (String key : ACT_OPTIONS) {
            act.options.put(key, q.integer(key, 0));
        }
        db.acts.put(act.id, act);
        return null;
    }

    private JsonObject deleteAct(Req q) throws ApiError {
        Db.Act act = ownAct(q);
        db.acts.remove(act.id);
        return null;
    }

    /**
     * Joins someone else's running act, within its conditions (verified only, VIP only, and the
     * age range of the joiner's group; max 0 = group not accepted). The owner gets a chat message.
     */
    private JsonObject joinAct(Req q) throws ApiError {
        Db.User me = q.me();
        Db.Act act = db.acts.get(q.required("act_id"));
        if (act == null || db.user(act.uid) == null || act.endTime <= Db.nowSeconds()) {
            throw new ApiError(ApiError.BAD_REQUEST, "活动不存在或已结束");
        }
        if (act.uid.equals(me.uid)) throw new ApiError(ApiError.BAD_REQUEST, "不能报名自己的活动");
        if (db.blockedEitherWay(me.uid, act.uid)) throw new ApiError(ApiError.FORBIDDEN, "你们之间存在拉黑关系");
        if (act.joiners.contains(me.uid)) throw new ApiError(ApiError.BAD_REQUEST, "你已报名该活动");
        if (act.options.get("option_refuse_no_verify") == 1 && me.verifyStatus != 2) {
            throw new ApiError(ApiError.FORBIDDEN, "该活动只接受认证用户报名");
        }
        if (act.options.get("option_refuse_no_pay") == 1 && !me.isVip()) {
            throw new ApiError(ApiError.FORBIDDEN, "该活动只接受VIP用户报名");
        }
        String group = me.type == 1 ? "couple_m" : me.type == 2 ? "m" : me.type == 4 ? "f" : null;
        if (group == null) throw new ApiError(ApiError.BAD_REQUEST, "请先完善资料");
        int max = act.options.get("cond_" + group + "_age_max");
        if (me.type == 1) max = Math.max(max, act.options.get("cond_couple_f_age_max"));
        if (max == 0) throw new ApiError(ApiError.FORBIDDEN, "该活动不接受你所属类型的用户");
        int age = me.age();
        if (me.type != 1 && age > 0 && (age < act.options.get("cond_" + group + "_age_min") || age > max)) {
            throw new ApiError(ApiError.FORBIDDEN, "你的年龄不符合活动要求");
        }
        act.joiners.add(me.uid);
        db.pushImText(me.uid, act.uid, "报名参加了你的活动「" + act.title + "」", null);
        db.push(act.uid, "活动报名", me.nickname + "报名参加了你的活动「" + act.title + "」", Json.obj("type", "party", "id", act.id));
        return null;
    }

    /** Running acts within `distance` km (when both positions are known), nearest first. */
    private JsonObject nearActs(Req q) throws ApiError {
        Db.User me = q.me();
        final double lat = q.dbl("lat");
        final double lng = q.dbl("lng");
        int distance = q.integer("distance", 0);
        int sexType = q.integer("sex_type", 0);
        List<Db.Act> list = new ArrayList<>();
        for (Db.Act a : db.acts.values()) {
            Db.User owner = db.user(a.uid);
            if (owner == null || a.endTime <= Db.nowSeconds() || db.blockedEitherWay(me.uid, owner.uid)) continue;
            if (sexType != 0 && (sexType & owner.type) == 0 && !owner.uid.equals(me.uid)) continue;
            double km = Db.distanceKm(lat, lng, a.lat, a.lng);
            if (distance > 0 && km > distance) continue;
            list.add(a);
        }
        list.sort(Comparator.comparingDouble(a -> Db.distanceKm(lat, lng, a.lat, a.lng)));
        int offset = SocialApi.offset(q.str("cursor"));
        List<JsonObject> page = new ArrayList<>();
        for (Db.Act a : SocialApi.slice(list, offset, 20)) page.add(actJson(a, q.base));
        return Json.obj("acts", page, "cursor", String.valueOf(offset + page.size()));
    }

    /** Viewing someone else's act records me as a visitor. */
    private JsonObject actDetails(Req q) throws ApiError {
        Db.User me = q.me();
        Db.Act act = db.acts.get(q.required("act_id"));
        if (act == null || db.user(act.uid) == null) throw new ApiError(ApiError.BAD_REQUEST, "活动不存在");
        if (db.blockedEitherWay(me.uid, act.uid)) throw new ApiError(ApiError.FORBIDDEN, "你们之间存在拉黑关系");
        if (!act.uid.equals(me.uid)) {
            act.visitors.remove(me.uid);
            act.visitors.put(me.uid, Db.nowSeconds());
        }
        return Json.obj("act", actJson(act, q.base));
    }

    private JsonObject actVisitors(Req q) throws ApiError {
        Db.User me = q.me();
        Db.Act act = ownAct(q);
        List<String> uids = new ArrayList<>(act.visitors.keySet());
        Collections.reverse(uids);
        int offset = SocialApi.offset(q.str("cursor"));
        List<JsonObject> page = new ArrayList<>();
        for (String uid : SocialApi.slice(uids, offset, 20)) {
            Db.User u = db.user(uid);
            if (u != null) page.add(db.userJson(u, me, q.base));
        }
        return Json.obj("visitors", page, "cursor", String.valueOf(offset + page.size()));
    }

    private Db.Act ownAct(Req q) throws ApiError {
        Db.Act act = db.acts.get(q.required("act_id"));
        if (act == null) throw new ApiError(ApiError.BAD_REQUEST, "活动不存在");
        if (!act.uid.equals(q.me().uid)) throw new ApiError(ApiError.FORBIDDEN, "只能操作自己的活动");
        return act;
    }

    private static JsonObject actJson(Db.Act a, String base) {
        JsonObject o = Json.obj("act_id", a.id, "uid", a.uid, "title", a.title, "picture", Db.fileUrl(base, a.pictureKey),
                "end_time", a.endTime, "valid_seconds", Math.max(0, a.endTime - Db.nowSeconds()), "lat", a.lat, "lng", a.lng);
        for (Map.Entry<String, Integer> e : a.options.entrySet()) {
            o.addProperty(e.getKey(), e.getValue());
        }
        return o;
    }

    // ---- photos ----

    /** type: 1 avatar, 2 album, 3 verify, 4 act, 5 timeline. The token is the upload URL (see Files). */
    private JsonObject uploadToken(Req q) throws ApiError {
        q.me();
        int type = q.integer("type", 0);
        if (type < 1 || type > 5) throw new ApiError(ApiError.BAD_REQUEST, "图片类型错误");
        String token = db.randomHex(16);
        db.uploadTokens.put(token, type);
        return Json.obj("upload_token", q.base + "upload?token=" + token);
    }

    private int maxPhotos(Db.User u) {
        return u.isVip() ? 30 : 8;
    }

    private JsonObject addPhoto(Req q) throws ApiError {
        Db.User me = q.me();
        String key = q.required("filename");
        if (!db.files.containsKey(key)) throw new ApiError(ApiError.BAD_REQUEST, "图片不存在，请重新上传");
        if (db.photoCount(me.uid) >= maxPhotos(me)) throw new ApiError(ApiError.FORBIDDEN, "相册已满");
        Db.Photo p = new Db.Photo();
        p.pid = db.newId();
        p.uid = me.uid;
        p.key = key;
        p.ctime = Db.nowSeconds();
        db.photos.put(p.pid, p);
        return null;
    }

    private JsonObject deletePhoto(Req q) throws ApiError {
        Db.Photo p = db.photos.get(q.required("pid"));
        if (p == null || !p.uid.equals(q.me().uid)) throw new ApiError(ApiError.BAD_REQUEST, "照片不存在");
        db.photos.remove(p.pid);
        return null;
    }

    private List<JsonObject> photosOf(String uid, String base) {
        List<JsonObject> list = new ArrayList<>();
        for (Db.Photo p : db.photos.values()) {
            if (p.uid.equals(uid)) {
                list.add(Json.obj("pid", p.pid, "url", Db.fileUrl(base, p.key), "min_url", Db.fileUrl(base, p.key)));
            }
        }
        return list;
    }

    /** The album is shown to its owner and to those whose request the owner passed. */
    private boolean maySee(Db.User me, String owner) {
        Integer state = db.photoApplies.get(me.uid + "|" + owner);
        return me.uid.equals(owner) || (state != null && state == 1);
    }

    private JsonObject userPhotos(Req q) throws ApiError {
        Db.User me = q.me();
        String uid = q.required("uid");
        if (db.user(uid) == null) throw new ApiError(ApiError.BAD_REQUEST, "该用户不存在或已注销");
        return Json.obj("photos", maySee(me, uid) ? photosOf(uid, q.base) : new ArrayList<JsonObject>());
    }

    private JsonObject photoUrl(Req q) throws ApiError {
        Db.User me = q.me();
        Db.Photo p = db.photos.get(q.required("pid"));
        if (p == null || !p.uid.equals(q.str("uid"))) throw new ApiError(ApiError.BAD_REQUEST, "照片不存在");
        if (!maySee(me, p.uid)) throw new ApiError(ApiError.FORBIDDEN, "需要对方同意后才能查看");
        return Json.obj("url", Db.fileUrl(q.base, p.key));
    }

    /** Asks to see uid's album; the owner gets a chat message with the photo_apply command. */
    private JsonObject applySee(Req q) throws ApiError {
        Db.User me = q.me();
        Db.User owner = db.user(q.required("uid"));
        if (owner == null || owner.uid.equals(me.uid)) throw new ApiError(ApiError.BAD_REQUEST, "该用户不存在或已注销");
        if (db.blockedEitherWay(me.uid, owner.uid)) throw new ApiError(ApiError.FORBIDDEN, "你们之间存在拉黑关系");
        if (maySee(me, owner.uid)) throw new ApiError(ApiError.BAD_REQUEST, "对方已同意你查看相册");
        db.photoApplies.put(me.uid + "|" + owner.uid, 0);
        db.pushImText(me.uid, owner.uid, "请求查看你的露脸相册", Json.obj("cmd", "photo_apply"));
        db.push(owner.uid, "相册查看请求", me.nickname + "请求查看你的露脸相册", Json.obj("type", "my_album"));
        return null;
    }

    /** The owner (me) passes or refuses uid's request; a pass sends photo_accept to uid. */
    private JsonObject answerApply(Req q, boolean pass) throws ApiError {
        Db.User me = q.me();
        String key = q.required("uid") + "|" + me.uid;
        if (!db.photoApplies.containsKey(key)) throw new ApiError(ApiError.BAD_REQUEST, "没有该查看请求");
        db.photoApplies.put(key, pass ? 1 : 2);
        if (pass) {
            db.pushImText(me.uid, q.str("uid"), "已同意你查看我的露脸相册", Json.obj("cmd", "photo_accept"));
        }
        return null;
    }

    private JsonObject noticeUploadPhoto(Req q) throws ApiError {
        Db.User me = q.me();
        Db.User to = db.user(q.required("t_uid"));
        if (to == null) throw new ApiError(ApiError.BAD_REQUEST, "该用户不存在或已注销");
        if (db.blockedEitherWay(me.uid, to.uid)) throw new ApiError(ApiError.FORBIDDEN, "你们之间存在拉黑关系");
        db.pushImText(me.uid, to.uid, q.str("f_nickname") + " 提醒你上传露脸照片", null);
        return null;
    }

    /** A screenshot of someone's picture: the owner is told by the official account. */
    private JsonObject screenshot(Req q) throws ApiError {
        Db.User me = q.me();
        Db.User owner = db.user(q.required("t_uid"));
        System.out.println("[screenshot] " + me.uid + " took a screenshot of " + q.str("t_uid") + "'s picture (type " + q.str("type") + ")");
        if (owner != null) {
            db.pushImText(Db.SYSTEM_UID, owner.uid, me.nickname + " 截屏了你的照片", null);
        }
        return null;
    }

    /** Submits the verification photo; it then waits for review (nobody approves it here). */
    private JsonObject commitVerify(Req q) throws ApiError {
        Db.User me = q.me();
        String key = q.required("photo_name");
        if (!db.files.containsKey(key)) throw new ApiError(ApiError.BAD_REQUEST, "图片不存在，请重新上传");
        if (me.verifyStatus == 2) throw new ApiError(ApiError.BAD_REQUEST, "你已通过认证");
        me.verifyPhotoKey = key;
        me.verifyStatus = 1;
        return null;
    }
}
