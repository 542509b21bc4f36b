/*
 * Receives one message, opens the chat with its sender and confirms the chat menu's clear item.
 * The test then checks both the on-screen list and the SDK's stored conversation.
 */
package com.talribex.swingers.ui.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import com.talribex.swingers.R;
import com.hyphenate.chat.EMClient;

import org.junit.Test;

/** J50: the chat menu's clear, once confirmed, empties the chat. */
public class ClearHistoryTest extends ChatTestCase {

    @Test
    public void confirmedClearEmptiesTheChat() throws Exception {
        signIn();
        peer.send(me.uid, "txt", "在吗", "");
        // The conversation is polled until it exists, so the chat is opened only after the message
        // has arrived.
        waitFor(() -> EMClient.getInstance().chatManager().getConversation(peer.uid));
        SingleChatActivity a = openChat();
        RecyclerView list = a.findViewById(R.id.recycler_view);
        // The list holds one item more than there are messages: two with the one received message,
        // and one after the clear, when the conversation counts zero.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        shadowOf(a).clickMenuItem(R.id.menu_im_clear);
        // button1 is the confirmation dialog's positive button; without it the clear does not
        // happen.
        latestDialog().findViewById(android.R.id.button1).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(0, EMClient.getInstance().chatManager().getConversation(peer.uid).getAllMsgCount());
    }
}
