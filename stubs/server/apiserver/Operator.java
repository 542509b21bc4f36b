// Stand-in for the app's API server, which can't be had: the operator's console of the real
// service (reviewing verifications, sending the official account's chat commands), as plain routes.
package apiserver;

import com.google.gson.JsonObject;

/**
 * GET /op/verify?uid=U approves U's verification and pushes U the notice (with "ru": reload the user);
 * GET /op/im_cmd?to=U&cmd=C&text=T sends U a message of the official account (uid 1) with the attr "cmd" = C
 * (logout, reload, remove_conversation).
 */
class Operator {
    private final Db db;

    Operator(Db db) {
        this.db = db;
    }

    JsonObject handle(Req q) {
        try {
            synchronized (db) {
                Db.User u = db.user(q.required(q.path.equals("/op/verify") ? "uid" : "to"));
                if (u == null) throw new ApiError(ApiError.USER_GONE, "用户不存在");
                if (q.path.equals("/op/verify")) {
                    u.verifyStatus = 2;
                    db.push(u.uid, "认证通过", "你的认证已通过审核", Json.obj("ru", 1));
                } else if (q.path.equals("/op/im_cmd")) {
                    db.pushImText(Db.SYSTEM_UID, u.uid, q.str("text"), Json.obj("cmd", q.required("cmd")));
                } else {
                    throw new ApiError(ApiError.NOT_FOUND, "unknown operator route");
                }
                return Json.obj("code", 200, "data", new JsonObject());
            }
        } catch (ApiError e) {
            return Json.obj("code", e.code, "msg", e.getMessage());
        }
    }
}
