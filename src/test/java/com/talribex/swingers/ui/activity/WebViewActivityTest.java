/*
 * Walks from the Mine tab to the VIP purchase screen and opens the payment tutorial in
 * WebViewActivity. It checks the page URL, feeds the served page's title to the chrome client so
 * it shows in the header, and checks that the refresh menu item reloads the page once and the
 * close button finishes the screen.
 */
package com.talribex.swingers.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talribex.swingers.AppTestCase;
import com.talribex.swingers.R;
import com.talribex.swingers.ui.activity.setting.DiamondPayInfoActivity;
import com.talribex.swingers.ui.widget.ProgressWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * J76: the payment tutorial page, opened from the VIP screen, is served by the API stand-in; its
 * title reaches the header and the menu reloads it. Robolectric's WebView has no engine, so the
 * test fetches the page itself and hands its title to the page's chrome client as the engine would.
 */
public class WebViewActivityTest extends AppTestCase {

    @Test
    public void tutorialPageOpensShowsItsTitleAndRefreshes() throws Exception {
        register("web@example.com", "secret123");
        HomeActivity home = start(HomeActivity.class);
        ((RadioGroup) home.findViewById(R.id.tab_group)).check(R.id.tab_mine);
        click(home, R.id.item_me_vip);
        // The purchase screen is started with the intent the VIP row's click produced.
        DiamondPayInfoActivity vip = start(DiamondPayInfoActivity.class, waitForStarted(DiamondPayInfoActivity.class));
        // Buying needs the product and payment options loaded from the server, so both groups must
        // have children first.
        waitFor(() -> ((ViewGroup) vip.findViewById(R.id.rg_products)).getChildCount() > 0
                && ((ViewGroup) vip.findViewById(R.id.rg_payments)).getChildCount() > 0);
        click(vip, R.id.btn_buy);
        // button3 is the dialog's neutral button, which opens the tutorial page.
        latestDialog().findViewById(android.R.id.button3).performClick();

        // A controller is kept so the screen's lifecycle can be run down to destroy at the end.
        ActivityController<WebViewActivity> screen = Robolectric.buildActivity(WebViewActivity.class,
                waitForStarted(WebViewActivity.class)).setup();
        WebViewActivity web = screen.get();
        WebView webView = ((ProgressWebView) web.findViewById(R.id.web_progress_web)).getWebView();
        ShadowWebView page = shadowOf(webView);
        String url = page.getLastLoadedUrl();
        // The tutorial is a path under the server's base URL.
        assertEquals(server.baseUrl() + "Tpl/SWG/Html/tech_alipay.html", url);
        String html;
        // The page is fetched over HTTP directly, since Robolectric's WebView loads nothing.
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Seven is the length of "<title>", so for "<title>abc</title>" the substring is "abc".
        String title = html.substring(html.indexOf("<title>") + 7, html.indexOf("</title>"));
        page.getWebChromeClient().onReceivedTitle(webView, title);
        assertEquals("支付宝付款教程", ((TextView) web.findViewById(R.id.title)).getText().toString());

        // clickMenuItem returns true when the activity handled the item.
        assertTrue(shadowOf(web).clickMenuItem(R.id.refresh));
        assertEquals(1, page.getReloadInvocations());
        click(web, R.id.close);
        assertTrue(web.isFinishing());
        // Pausing, stopping and destroying releases the screen's WebView at the end of the test.
        screen.pause().stop().destroy();
    }
}
