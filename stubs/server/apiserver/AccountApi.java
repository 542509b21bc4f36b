// Stand-in for the app's API server, which can't be had: accounts, own profile, partner, privacy.
package apiserver;

import com.google.gson.JsonObject;

import static apiserver.ApiServer.NO_SECRET;
import static apiserver.ApiServer.hash;
import static apiserver.ApiServer.sign;

/** Account/*, Easemob/regist and the Me/* endpoints about the user's own account and profile. */
class AccountApi {
    private static final long CODE_VALID_MS = 10 * 60 * 1000L;

    private final Db db;

    AccountApi(Db db) {
        this.db = db;
    }

    void register(ApiServer s) {
        s.route("?g=SWG&m=Account&a=req_email_code", hash("device_id", "email", "type"), false, this::requestEmailCode);
        s.route("?g=SWG&m=Account&a=reg_v6", hash("device_id", "email", "email_code", "pwd"), false, this::registerAccount);
        s.route("?g=SWG&m=Account&a=login_v5", hash("account", "device_id", "pwd"), false, this::login);
        s.route("?g=SWG&m=Account&a=login_with_token_v4", hash("device_id"), true,
                q -> loginAnswer(q.me(), q.header("APP-TOKEN"), q.base));
        s.route("?g=SWG&m=Account&a=destroy_account", hash("pwd"), true, this::destroyAccount);
        s.route("?g=SWG&m=Account&a=modify_email", hash("device_id", "email", "email_code", "pwd"), true, this::modifyEmail);
        s.route("?g=SWG&m=Account&a=reset_pwd_logined", hash("device_id", "n_pwd", "o_pwd"), true, this::resetPasswordLogined);
        s.route("?g=SWG&m=Account&a=reset_pwd_unlogin", hash("device_id", "email", "email_code", "n_pwd"), false, this::resetPasswordUnlogin);
        s.route("?g=SWG&&m=Easemob&a=regist", NO_SECRET, true,
                q -> Json.obj("easemob_account", q.me().uid, "easemob_pwd", q.me().imPwd));
        s.route("?g=SWG&m=Me&a=user_info_v4", NO_SECRET, true, q -> Json.obj("user", db.userJson(q.me(), null, q.base)));
        s.route("?g=SWG&m=Me&a=update_location", hash("lat", "lng"), true, this::updateLocation);
        s.route("?g=SWG&m=Me&a=save_user_info_v4", NO_SECRET, true, this::saveUserInfo);
        s.route("?g=SWG&m=Me&a=private_setting", NO_SECRET, true, this::privacySetting);
        s.route("?g=SWG&m=Me&a=save_private_setting", NO_SECRET, true, this::savePrivacySetting);
        s.route("?g=SWG&m=Me&a=save_partner_info", NO_SECRET, true, this::savePartnerInfo);
        s.route("?g=SWG&m=Me&a=partner_bind", sign("account", "pwd", "relation"), true, this::bindPartner);
        s.route("?g=SWG&m=Me&a=partner_unbind", NO_SECRET, true, this::unbindPartner);
    }

    /** types: reg (new address), reset_pwd (registered address), reset_email (new address). */
    private JsonObject requestEmailCode(Req q) throws ApiError {
        String email = email(q, "email");
        String type = q.required("type");
        boolean registered = db.userByEmail(email) != null;
        if (type.equals("reset_pwd")) {
            if (!registered) throw new ApiError(ApiError.BAD_REQUEST, "该邮箱尚未注册");
        } else if (type.equals("reg") || type.equals("reset_email")) {
            if (registered) throw new ApiError(ApiError.BAD_REQUEST, "该邮箱已被注册");
        } else {
            throw new ApiError(ApiError.BAD_REQUEST, "验证码类型错误");
        }
        String code = db.randomDigits(6);
        db.emailCodes.put(email + "|" + type, new Db.EmailCode(code, System.currentTimeMillis() + CODE_VALID_MS));
        db.lastEmailCode.put(email, code);
        // Stands in for sending the mail.
        System.out.println("[mail] to " + email + ": 您的验证码是 " + code + "，10分钟内有效 (" + type + ")");
        return Json.obj("msg", "验证码已发送至 " + email + "，请查收邮件");
    }

    private JsonObject registerAccount(Req q) throws ApiError {
        String email = email(q, "email");
        String pwd = q.required("pwd");
        if (db.userByEmail(email) != null) throw new ApiError(ApiError.BAD_REQUEST, "该邮箱已被注册");
        useCode(email, "reg", q.str("email_code"));
        Db.User u = new Db.User(db.newUid());
        u.email = email;
        u.pwd = pwd;
        u.imPwd = db.randomHex(8);
        u.nickname = "用户" + u.uid;
        u.regDate = Db.now();
        u.activeTime = Db.nowSeconds();
        db.users.put(u.uid, u);
        return loginAnswer(u, db.newToken(u), q.base);
    }

    private JsonObject login(Req q) throws ApiError {
        Db.User u = db.userByEmail(q.str("account").trim());
        if (u == null || u.pwd == null || !u.pwd.equals(q.str("pwd"))) {
            throw new ApiError(ApiError.BAD_REQUEST, "账号或密码错误");
        }
        u.activeTime = Db.nowSeconds();
        return loginAnswer(u, db.newToken(u), q.base);
    }

    private JsonObject loginAnswer(Db.User u, String token, String base) {
        return Json.obj("user", db.userJson(u, null, base), "token", token, "me_config", new JsonObject());
    }

    private JsonObject destroyAccount(Req q) throws ApiError {
        Db.User me = q.me();
        checkPassword(me, q.str("pwd"));
        me.deleted = true;
        db.tokens.values().removeIf(me.uid::equals);
        // the IM session stays, to hear 207 (account removed) on its next call
        db.notifyAll();
        db.friends.removeIf(p -> p.startsWith(me.uid + "|") || p.endsWith("|" + me.uid));
        db.blacklist.remove(me.uid);
        db.timelines.values().removeIf(t -> t.uid.equals(me.uid));
        db.acts.values().removeIf(a -> a.uid.equals(me.uid));
        db.photos.values().removeIf(p -> p.uid.equals(me.uid));
        db.voiceQueue.removeIf(w -> w.uid.equals(me.uid));
        System.out.println("[account] " + me.uid + " destroyed, reason: " + q.str("reason"));
        return null;
    }

    private JsonObject modifyEmail(Req q) throws ApiError {
        Db.User me = q.me();
        String email = email(q, "email");
        checkPassword(me, q.str("pwd"));
        if (db.userByEmail(email) != null) throw new ApiError(ApiError.BAD_REQUEST, "该邮箱已被注册");
        useCode(email, "reset_email", q.str("email_code"));
        me.email = email;
        return null;
    }

    private JsonObject resetPasswordLogined(Req q) throws ApiError {
        Db.User me = q.me();
        checkPassword(me, q.str("o_pwd"));
        me.pwd = q.required("n_pwd");
        return null;
    }

    private JsonObject resetPasswordUnlogin(Req q) throws ApiError {
        String email = email(q, "email");
        Db.User u = db.userByEmail(email);
        if (u == null) throw new ApiError(ApiError.BAD_REQUEST, "该邮箱尚未注册");
        String pwd = q.required("n_pwd");
        useCode(email, "reset_pwd", q.str("email_code"));
        u.pwd = pwd;
        return null;
    }

    private JsonObject updateLocation(Req q) throws ApiError {
        Db.User me = q.me();
        me.lat = q.dbl("lat");
        me.lng = q.dbl("lng");
        return Json.obj("user", db.userJson(me, null, q.base));
    }

    private JsonObject saveUserInfo(Req q) throws ApiError {
        Db.User me = q.me();
        if (q.has("nickname") && q.str("nickname").trim().isEmpty()) {
            throw new ApiError(ApiError.BAD_REQUEST, "昵称不能为空");
        }
        if (q.has("type") && !validType(q.integer("type", 0))) {
            throw new ApiError(ApiError.BAD_REQUEST, "身份类型错误");
        }
        me.setProfile(q);
        return null;
    }

    private JsonObject privacySetting(Req q) throws ApiError {
        Db.User me = q.me();
        return Json.obj("hidden_near", me.hiddenNear, "forbid_free", me.forbidFree,
                "hidden_home_dynamic", me.hiddenHomeDynamic, "forbid_noverify", me.forbidNoverify,
                "forbid_sex", me.forbidSex);
    }

    private JsonObject savePrivacySetting(Req q) throws ApiError {
        Db.User me = q.me();
        if (q.has("hidden_near")) me.hiddenNear = q.integer("hidden_near", 0) == 1;
        if (q.has("forbid_free")) me.forbidFree = q.integer("forbid_free", 0) == 1;
        if (q.has("hidden_home_dynamic")) me.hiddenHomeDynamic = q.integer("hidden_home_dynamic", 0) == 1;
        if (q.has("forbid_noverify")) me.forbidNoverify = q.integer("forbid_noverify", 0) == 1;
        if (q.has("forbid_sex")) me.forbidSex = q.integer("forbid_sex", 0) & 7;
        return null;
    }

    /** A described partner (no account of their own). */
    private JsonObject savePartnerInfo(Req q) throws ApiError {
        Db.User me = q.me();
        if (me.partnerInfo == null) me.partnerInfo = new Db.User(me.uid + "-partner");
        me.partnerInfo.setProfile(q);
        if (q.has("relation")) me.partnerRelation = q.integer("relation", 0);
        return null;
    }

    /** Links the partner's own account, proven by its email and password; both sides are linked. */
    private JsonObject bindPartner(Req q) throws ApiError {
        Db.User me = q.me();
        Db.User other = db.userByEmail(q.str("account").trim());
        if (other == null || !q.str("pwd").equals(other.pwd)) {
            throw new ApiError(ApiError.BAD_REQUEST, "伴侣账号或密码错误");
        }
        if (other.uid.equals(me.uid)) throw new ApiError(ApiError.BAD_REQUEST, "不能绑定自己");
        if (other.partnerUid != null && !other.partnerUid.equals(me.uid)) {
            throw new ApiError(ApiError.BAD_REQUEST, "对方已绑定其他伴侣");
        }
        int relation = q.integer("relation", 0);
        me.partnerUid = other.uid;
        me.partnerRelation = relation;
        other.partnerUid = me.uid;
        other.partnerRelation = relation;
        db.pushImText(Db.SYSTEM_UID, other.uid, "", Json.obj("cmd", "reload_my_info"));
        return null;
    }

    private JsonObject unbindPartner(Req q) throws ApiError {
        Db.User me = q.me();
        Db.User other = me.partnerUid == null ? null : db.user(me.partnerUid);
        if (other != null && me.uid.equals(other.partnerUid)) {
            other.partnerUid = null;
            db.pushImText(Db.SYSTEM_UID, other.uid, "", Json.obj("cmd", "reload_my_info"));
        }
        me.partnerUid = null;
        me.partnerInfo = null;
        return null;
    }

    // ---- helpers ----

    static boolean validType(int type) {
        return type == 1 || type == 2 || type == 4;
    }

    private static String email(Req q, String key) throws ApiError {
        String email = q.required(key).toLowerCase();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new ApiError(ApiError.BAD_REQUEST, "邮箱格式不正确");
        }
        return email;
    }

    /** Checks and consumes the code mailed to email for type. */
    private void useCode(String email, String type, String code) throws ApiError {
        Db.EmailCode c = db.emailCodes.get(email + "|" + type);
        if (c == null || c.expires < System.currentTimeMillis() || !c.code.equals(code.trim())) {
            throw new ApiError(ApiError.BAD_REQUEST, "验证码错误或已过期");
        }
        db.emailCodes.remove(email + "|" + type);
    }

    private static void checkPassword(Db.User u, String pwd) throws ApiError {
        if (u.pwd == null || !u.pwd.equals(pwd)) {
            throw new ApiError(ApiError.BAD_REQUEST, "密码错误");
        }
    }
}
