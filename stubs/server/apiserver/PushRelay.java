// Stand-in for the push service (JPush), which can't be had here: the notifications the server
// sends, kept per alias (the uid the app registers as its push alias) and fetched by the push SDK
// stand-in (stubs/client/cn/jpush) with a long poll.
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * /push/poll?alias=&since=&wait= answers {"code":200,"data":{"pushes":[{seq, msg_id, title, text,
 * extras}], "last":N}}; extras is the JSON string the app's PushReceiver reads.
 */
class PushRelay {
    private static final long MAX_WAIT_MS = 25000;

    private final Db db;

    PushRelay(Db db) {
        this.db = db;
    }

    JsonObject handle(Req q) {
        String alias = q.str("alias");
        long since = q.str("since").isEmpty() ? 0 : Long.parseLong(q.str("since"));
        long deadline = System.currentTimeMillis() + Math.min(Math.max(q.integer("wait", 0), 0), MAX_WAIT_MS);
        synchronized (db) {
            JsonArray pushes = pushesFor(alias, since);
            while (pushes.size() == 0 && System.currentTimeMillis() < deadline) {
                try {
                    db.wait(Math.max(1, deadline - System.currentTimeMillis()));
                } catch (InterruptedException e) {
                    break;
                }
                pushes = pushesFor(alias, since);
            }
            return Json.obj("code", 200, "data", Json.obj("pushes", pushes, "last", Math.max(since, db.pushSeq)));
        }
    }

    private JsonArray pushesFor(String alias, long since) {
        JsonArray out = new JsonArray();
        for (JsonObject p : db.pushes) {
            if (p.get("seq").getAsLong() > since && alias.equals(p.get("alias").getAsString())) {
                out.add(p);
            }
        }
        return out;
    }
}
