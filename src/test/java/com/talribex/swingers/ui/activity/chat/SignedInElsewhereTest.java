package com.talribex.swingers.ui.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.talribex.swingers.ui.activity.DialogActivity;
import com.talribex.swingers.ui.activity.HomeActivity;
import com.talribex.swingers.ui.activity.user.account.WelcomeActivity;
import com.talribex.swingers.util.UserSession;

import org.junit.Test;

import apiserver.ChatPeer;

/** J52: my chat account signing in on another phone (IM code 206) signs this one out with the notice. */
public class SignedInElsewhereTest extends ChatTestCase {

    @Test
    public void loginElsewhereSignsOut() throws Exception {
        signIn();
        start(HomeActivity.class);
        ChatPeer.login(server, me.uid);
        assertEquals("你的账号已在其他设备登录，请重新登录",
                waitForStarted(DialogActivity.class).getStringExtra("key_content"));
        waitForStarted(WelcomeActivity.class);
        assertFalse(UserSession.getInstance().hasUserId());
    }
}
