/*
 * Has the test server push a logout command to the signed-in user, then checks that the app shows
 * the command's text in a dialog and returns to the welcome screen.
 */
package com.talribex.swingers.ui.activity.chat;

import static org.junit.Assert.assertEquals;

import com.talribex.swingers.ui.activity.DialogActivity;
import com.talribex.swingers.ui.activity.HomeActivity;
import com.talribex.swingers.ui.activity.user.account.WelcomeActivity;

import org.junit.Test;

/** J52: the official account's "logout" command signs me out and shows its text. */
public class ServerCommandTest extends ChatTestCase {

    @Test
    public void logoutCommandSignsOut() throws Exception {
        signIn();
        start(HomeActivity.class);
        // Opening and closing the stream only issues the request that makes the server send the
        // command to this uid.
        new java.net.URL(server.baseUrl() + "op/im_cmd?to=" + me.uid + "&cmd=logout&text=%E8%B4%A6%E5%8F%B7%E5%B7%B2%E5%B0%81%E7%A6%81")
                .openStream().close();
        assertEquals("账号已封禁", waitForStarted(DialogActivity.class).getStringExtra("key_content"));
        // The welcome screen must start after the notice, showing the account was signed out.
        waitForStarted(WelcomeActivity.class);
    }
}
