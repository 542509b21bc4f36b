// Stand-in for the app's API server, which can't be had: the IM relay of /tmp/IMRELAY.md that
// the IM SDK stand-in (stubs/client/com/hyphenate) talks to in place of the IM service.
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Iterator;
import java.util.Map;

/**
 * /im/login, logout, send, upload, poll (long poll), history, ack, call. The IM username is the
 * uid and the password the one registEaseMob hands out. Events: {seq, kind, from, to, msg_id,
 * type, text, attrs, length, file_url, time, call_id, action}. A token replaced by a newer login
 * of the same user answers code 206 (logged in on another device), a destroyed account's 207.
 */
class ImRelay {
    private static final int LOGGED_IN_ELSEWHERE = 206;
    private static final int USER_REMOVED = 207;
    private static final long MAX_WAIT_MS = 25000;

    private final Db db;
    private final Files files;

    ImRelay(Db db, Files files) {
        this.db = db;
        this.files = files;
    }

    JsonObject handle(Req q) {
        String action = q.path.substring("/im/".length());
        if (!action.equals("upload")) {
            q.readForm();
        }
        try {
            synchronized (db) {
                if (action.equals("login")) {
                    return ok(login(q));
                }
                String uid = uid(q);
                switch (action) {
                    case "logout":
                        db.imTokens.remove(q.str("token"));
                        return ok(new JsonObject());
                    case "send":
                        return ok(send(q, uid));
                    case "upload":
                        return ok(Json.obj("url", Db.fileUrl(q.base, files.store("im_", q))));
                    case "poll":
                        return ok(poll(q, uid));
                    case "history":
                        return ok(Json.obj("events", history(uid)));
                    case "ack":
                        db.addImEvent(Json.obj("kind", "ack", "from", uid, "to", q.required("to"),
                                "msg_id", q.required("msg_id")));
                        return ok(new JsonObject());
                    case "call":
                        db.addImEvent(Json.obj("kind", "call", "from", uid, "to", q.required("to"),
                                "call_id", q.str("call_id"), "action", q.required("action")));
                        return ok(new JsonObject());
                    default:
                        throw new ApiError(ApiError.NOT_FOUND, "unknown IM route");
                }
            }
        } catch (ApiError e) {
            return Json.obj("code", e.code, "msg", e.getMessage());
        }
    }

    private static JsonObject ok(JsonObject data) {
        return Json.obj("code", 200, "data", data);
    }

    private JsonObject login(Req q) throws ApiError {
        Db.User u = db.user(q.str("user"));
        if (u == null || !q.str("pwd").equals(u.imPwd)) {
            throw new ApiError(ApiError.NO_TOKEN, "IM账号或密码错误");
        }
        for (Iterator<Map.Entry<String, String>> it = db.imTokens.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, String> e = it.next();
            if (e.getValue().equals(u.uid)) {
                db.imReplacedTokens.add(e.getKey());
                it.remove();
            }
        }
        String token = db.randomHex(16);
        db.imTokens.put(token, u.uid);
        // a replaced session's long poll ends now, and its next call hears 206
        db.notifyAll();
        return Json.obj("token", token);
    }

    private String uid(Req q) throws ApiError {
        String token = q.str("token");
        String uid = db.imTokens.get(token);
        if (uid != null && db.user(uid) == null) {
            throw new ApiError(USER_REMOVED, "账号已被删除");
        }
        if (uid == null) {
            if (db.imReplacedTokens.contains(token)) {
                throw new ApiError(LOGGED_IN_ELSEWHERE, "账号已在其他设备登录");
            }
            throw new ApiError(ApiError.NO_TOKEN, "IM未登录");
        }
        return uid;
    }

    private JsonObject send(Req q, String uid) throws ApiError {
        String to = q.required("to");
        if (db.user(to) == null) {
            throw new ApiError(ApiError.USER_GONE, "用户不存在");
        }
        if (db.blocked(to, uid)) {
            throw new ApiError(ApiError.FORBIDDEN, "对方已将你拉黑");
        }
        JsonObject attrs;
        try {
            attrs = q.str("attrs").isEmpty() ? new JsonObject() : JsonParser.parseString(q.str("attrs")).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new ApiError(ApiError.BAD_REQUEST, "attrs 不是JSON对象");
        }
        JsonObject event = db.addImEvent(Json.obj("kind", "msg", "from", uid, "to", to,
                "msg_id", q.required("msg_id"), "type", q.has("type") ? q.str("type") : "txt", "text", q.str("text"),
                "attrs", attrs, "length", q.integer("length", 0), "file_url", q.str("file_url")));
        return Json.obj("seq", event.get("seq"), "time", event.get("time"));
    }

    /** Waits (releasing the Db lock) until an event for uid past `since` exists or time runs out. */
    private JsonObject poll(Req q, String uid) {
        long since = Long.parseLong(q.str("since").isEmpty() ? "0" : q.str("since"));
        long deadline = System.currentTimeMillis() + Math.min(Math.max(q.integer("wait", 0), 0), MAX_WAIT_MS);
        JsonArray events = eventsFor(uid, since);
        while (events.size() == 0 && System.currentTimeMillis() < deadline && uid.equals(db.imTokens.get(q.str("token"))) && db.user(uid) != null) {
            try {
                db.wait(Math.max(1, deadline - System.currentTimeMillis()));
            } catch (InterruptedException e) {
                break;
            }
            events = eventsFor(uid, since);
        }
        return Json.obj("events", events, "last", Math.max(since, db.imSeq));
    }

    private JsonArray eventsFor(String uid, long since) {
        JsonArray out = new JsonArray();
        for (JsonObject e : db.imEvents) {
            if (e.get("seq").getAsLong() > since && uid.equals(e.get("to").getAsString())) {
                out.add(e);
            }
        }
        return out;
    }

    private JsonArray history(String uid) {
        JsonArray out = new JsonArray();
        for (JsonObject e : db.imEvents) {
            if ("msg".equals(e.get("kind").getAsString())
                    && (uid.equals(e.get("to").getAsString()) || uid.equals(e.get("from").getAsString()))) {
                out.add(e);
            }
        }
        return out;
    }
}
