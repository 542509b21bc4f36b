// Stand-in for the app's API server, which can't be had: update check, reports, privileges,
// device report and billing (which never confirms a payment).
package apiserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static apiserver.ApiServer.NO_SECRET;
import static apiserver.ApiServer.hash;
import static apiserver.ApiServer.sign;

/** ?a=update, Sys/*, crack_collect and Purchase/*. */
class SysApi {
    /** product_id, title, price (yuan). */
    private static final String[][] PRODUCTS = {
            {"vip_1m", "VIP会员 1个月", "30"},
            {"vip_3m", "VIP会员 3个月", "78"},
            {"vip_12m", "VIP会员 12个月", "258"},
    };

    private final Db db;

    SysApi(Db db) {
        this.db = db;
    }

    void register(ApiServer s) {
        // the published version (version_code 0 until one is published: nothing newer to offer)
        s.route("?g=SWG&a=update", NO_SECRET, false, q -> Json.obj("version_code", db.versionCode,
                "version_name", db.versionName, "content", "", "url", ""));
        s.route("?g=SWG&m=Sys&a=report", NO_SECRET, true, this::reportUser);
        s.route("?g=SWG&m=Sys&a=vip_privilege", NO_SECRET, false, q -> Json.obj("privileges", privileges(
                "查看联系方式", "查看用户的QQ和微信",
                "不限打招呼", "向陌生人打招呼不受限制",
                "活动推送", "发布的活动推送给附近的人",
                "相册扩容", "露脸相册最多30张")));
        s.route("?g=SWG&m=Sys&a=verify_privilege", NO_SECRET, false, q -> Json.obj("privileges", privileges(
                "认证标识", "资料页显示认证标识",
                "发布动态", "可以发布动态",
                "优先展示", "在附近的人中优先展示")));
        s.route("?m=Sys&a=crack_collect", hash("device_id"), false, q -> {
            System.out.println("[device] " + q.str("device_id") + " " + q.str("extra"));
            db.deviceReports.put(q.str("device_id"), q.str("extra"));
            return null;
        });
        s.route("?g=SWG&m=Purchase&a=item_list", NO_SECRET, false, this::products);
        s.route("?g=SWG&m=Purchase&a=payments", NO_SECRET, false, q -> Json.obj("payments", list(
                Json.obj("name", "支付宝", "desc", "使用支付宝转账付款", "url", q.base + "Tpl/SWG/Html/tech_alipay.html"),
                Json.obj("name", "微信", "desc", "使用微信转账付款", "url", q.base + "Tpl/SWG/Html/tech_wechat.html"))));
        s.route("?g=SWG&m=Purchase&a=get_purchase_code", sign("product_id", "type"), true, this::purchaseCode);
        s.route("?g=SWG&m=Purchase&a=purchase_success", sign("pid"), true, this::confirmPurchase);
    }

    private JsonObject reportUser(Req q) throws ApiError {
        Db.User reported = db.user(q.required("reported_uid"));
        if (reported == null) throw new ApiError(ApiError.BAD_REQUEST, "该用户不存在或已注销");
        System.out.println("[report] " + q.me().uid + " reports user " + reported.uid + ": " + q.str("des"));
        db.reports.add(q.me().uid + "|" + reported.uid + "|" + q.str("des"));
        return null;
    }

    private JsonObject products(Req q) {
        List<JsonObject> list = new ArrayList<>();
        for (String[] p : PRODUCTS) {
            list.add(Json.obj("product_id", p[0], "title", p[1], "price", p[2]));
        }
        return Json.obj("products", list, "tips", "付款时请备注购买码，到账后自动开通");
    }

    /** A purchase code for count units of the product; the order then waits for its payment. */
    private JsonObject purchaseCode(Req q) throws ApiError {
        Db.User me = q.me();
        String[] product = null;
        for (String[] p : PRODUCTS) {
            if (p[0].equals(q.str("product_id"))) product = p;
        }
        int count = q.integer("type", 0);
        if (product == null || count < 1) throw new ApiError(ApiError.BAD_REQUEST, "商品不存在");
        Db.Order o = new Db.Order();
        o.pid = db.newId();
        o.uid = me.uid;
        o.productId = product[0];
        o.count = count;
        o.code = db.randomDigits(8);
        o.amount = String.valueOf(Integer.parseInt(product[2]) * count);
        db.orders.put(o.pid, o);
        return Json.obj("payment", Json.obj("pid", o.pid, "code", o.code, "amount", o.amount));
    }

    /** No payment ever arrives here, so every order stays unpaid. */
    private JsonObject confirmPurchase(Req q) throws ApiError {
        Db.Order o = db.orders.get(q.str("pid"));
        if (o == null || !o.uid.equals(q.me().uid)) throw new ApiError(ApiError.BAD_REQUEST, "订单不存在");
        throw new ApiError(ApiError.PAYMENT_REQUIRED, "尚未收到付款，订单未支付");
    }

    private static List<JsonObject> privileges(String... titleDesc) {
        List<JsonObject> list = new ArrayList<>();
        for (int i = 0; i < titleDesc.length; i += 2) {
            list.add(Json.obj("title", titleDesc[i], "desc", titleDesc[i + 1], "icon", ""));
        }
        return list;
    }

    private static List<JsonObject> list(JsonObject... items) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : items) out.add(o);
        return out;
    }
}
