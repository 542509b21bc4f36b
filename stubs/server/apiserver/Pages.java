// Stand-in for the app's API server, which can't be had: the web pages util.WebUrls opens.
package apiserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** Tpl/SWG/Html/NAME.html and ?g=SWG&m=Html&a=NAME as small static HTML pages. */
final class Pages {
    private static final Map<String, String[]> PAGES = new HashMap<>();

    static {
        page("tech_wechat", "微信付款教程", "打开微信，向页面给出的账号转账，并在备注中填写购买码。");
        page("tech_alipay", "支付宝付款教程", "打开支付宝，向页面给出的账号转账，并在备注中填写购买码。");
        page("service_policy", "用户服务协议", "使用本服务即表示你同意遵守本协议。请文明交友，不得发布违法违规内容。");
        page("privite_policy", "隐私政策", "我们只保存提供服务所需的信息，不会向第三方出售你的个人信息。");
        page("help", "帮助中心", "遇到问题可以在“我的”页面联系官方客服。");
        page("info_rule", "资料填写规则", "昵称和头像不得含有违规内容，联系方式仅对VIP用户可见。");
        page("face_photo_rule", "露脸相册规则", "露脸相册仅对经你同意的用户可见，请上传本人照片。");
        page("timeline_rule", "动态发布规则", "动态内容须真实，不得发布广告和违规图片。");
        page("verify_list", "认证说明", "上传手持本人照片完成认证，审核通过后获得认证标识。");
        page("invite", "邀请注册", "你的朋友邀请你加入，下载应用并使用邮箱注册即可。");
        page("apply_seller", "申请推广", "申请成为推广员，请联系官方客服。");
    }

    private Pages() {
    }

    private static void page(String name, String title, String text) {
        PAGES.put(name, new String[]{title, text});
    }

    /** Returns the status for the log line. */
    static int serve(Req q) throws IOException {
        String name = q.path.startsWith("/Tpl/SWG/Html/")
                ? q.path.substring("/Tpl/SWG/Html/".length()).replace(".html", "")
                : ApiServer.nz(q.query.get("a"));
        String[] page = PAGES.get(name);
        int status = page == null ? 404 : 200;
        if (page == null) page = new String[]{"页面不存在", "找不到该页面。"};
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + page[0]
                + "</title></head><body><h2>" + page[0] + "</h2><p>" + page[1] + "</p></body></html>";
        ApiServer.send(q.ex, status, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
        return status;
    }
}
