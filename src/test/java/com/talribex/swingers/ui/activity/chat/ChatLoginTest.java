package com.talribex.swingers.ui.activity.chat;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * J42: signing up signs the chat in; a lost connection is reported; a chat opened while it is signed out offers the login dialog,
 * which re-registers the chat account when the stored one is refused (204) and signs in.
 */
public class ChatLoginTest extends ChatTestCase {

    @Test
    public void loginDialogReRegistersAndReconnects() throws Exception {
        signIn();
        int port = server.port();
        server.stop(); // the network is lost: the chat's failed polls report it
        waitFor(() -> IMManager.getInstance().getDisconnectCode() == EMError.NETWORK_ERROR);
        server.start(port);
        EMClient.getInstance().logout(true, null);
        waitFor(() -> !IMManager.getInstance().isConnected());
        me.easemob_pwd = "stale";
        openChat();
        Dialog prompt = latestDialog();
        assertEquals("聊天服务未连接，请重新登录", ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        prompt.findViewById(android.R.id.button1).performClick();
        waitFor(() -> IMManager.getInstance().isConnected());
        assertEquals(apiserver.ChatPeer.imPassword(server, me.uid), me.easemob_pwd);
        waitFor(() -> "聊天服务已连接".equals(ShadowToast.getTextOfLatestToast()));
    }
}
