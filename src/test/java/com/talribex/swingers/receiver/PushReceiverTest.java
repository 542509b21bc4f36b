/*
 * Checks that a greeting sent by another user through the server shows as one notification with
 * the expected title and text, and that tapping it opens Splash flagged as coming from a push,
 * which then routes to Home.
 */
package com.talribex.swingers.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.talribex.swingers.AppTestCase;
import com.talribex.swingers.ui.activity.HomeActivity;
import com.talribex.swingers.ui.activity.SplashActivity;
import com.talribex.swingers.util.UserSession;

import org.junit.Test;

import apiserver.ServerFixture;

/** J77: a greeting from another user comes as a push notification; tapping it opens the app. */
public class PushReceiverTest extends AppTestCase {

    @Test
    public void greetingNotificationOpensTheApp() throws Exception {
        register("push@example.com", "secret123");
        String me = UserSession.getInstance().getCurrentUser().uid;
        String other = ServerFixture.otherUser(server, "小李", 2, "1990-01-01", "广东", "深圳");
        // The other user calls the server's greet action with the current user's uid, which is
        // what triggers the push.
        ServerFixture.call(server, other, "g=SWG&m=User&a=greet&uid=" + me + "&content=hi");

        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The lambda returns null until exactly one notification is active, then that
        // notification.
        Notification n = waitFor(() -> nm.getActiveNotifications().length == 1
                ? nm.getActiveNotifications()[0].getNotification() : null);
        assertEquals("收到新招呼", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("小李向你打了招呼", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Sending the content intent does what a tap on the notification would.
        n.contentIntent.send();
        Intent splash = waitForStarted(SplashActivity.class);
        assertTrue(splash.getBooleanExtra("from_push", false));
        // Splash is started with the intent the tap produced, so its routing sees the from_push
        // flag before moving to Home.
        start(SplashActivity.class, splash);
        waitForStarted(HomeActivity.class);
    }
}
