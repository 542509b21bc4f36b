/*
 * Checks that a message from a user other than the one whose chat is open posts a notification,
 * and that tapping it routes Home to that sender's chat. Two extra peers are created besides the
 * base peer. The first message, from the earlier peer, only serves to learn one notification id so
 * the second sender's notification can be picked out. The tap must lead to the second sender, not
 * the earlier one.
 */
package com.talribex.swingers.ui.activity.chat;

import static org.junit.Assert.assertEquals;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.service.notification.StatusBarNotification;

import com.talribex.swingers.ui.activity.HomeActivity;

import org.junit.Test;

import apiserver.ChatPeer;

/** J51: a message from someone else than the chat on screen is notified; the tap opens that chat on Home, not another sender's. */
public class ChatNotifierTest extends ChatTestCase {

    @Test
    public void messageFromAnotherUserIsNotifiedAndOpensItsChat() throws Exception {
        signIn();
        ChatPeer other = new ChatPeer(server, "小蓝");
        ChatPeer earlier = new ChatPeer(server, "小绿");
        // openChat opens the chat with the base peer, so both new senders are someone other than
        // the chat on screen.
        openChat();
        NotificationManager nm = app().getSystemService(NotificationManager.class);
        earlier.send(me.uid, "txt", "在吗", "");
        // The lambda yields null until any notification is active; waitFor keeps polling until it
        // yields one.
        StatusBarNotification first = waitFor(() -> nm.getActiveNotifications().length > 0 ? nm.getActiveNotifications()[0] : null);
        other.send(me.uid, "txt", "有空吗", "");
        // Any notification whose id differs from the earlier sender's is taken as the second
        // sender's.
        StatusBarNotification posted = waitFor(() -> {
            for (StatusBarNotification n : nm.getActiveNotifications()) {
                if (n.getId() != first.getId()) return n;
            }
            return null;
        });
        assertEquals("chat", posted.getTag());
        assertEquals("小蓝", posted.getNotification().extras.getString(Notification.EXTRA_TITLE));
        assertEquals("有空吗", posted.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        posted.getNotification().contentIntent.send();
        // The content intent must start Home carrying a "chat" route rather than opening the chat
        // screen itself.
        Intent home = waitForStarted(HomeActivity.class);
        assertEquals("chat", home.getStringExtra("route"));
        HomeActivity h = start(HomeActivity.class, home);
        // The chat fragment found on Home must belong to the second sender; the earlier sender's
        // uid would fail this check.
        assertEquals(other.uid, waitFor(() -> (BaseChatFragment) ChatFragmentHelper.getChatFragment(h)).getUser().uid);
    }
}
