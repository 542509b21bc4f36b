/*
 * Checks that sending the first message from a chat screen starts ChatService and that handling
 * its intent makes the server count one chat used for the current user.
 */
package com.talribex.swingers.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.talribex.swingers.R;
import com.talribex.swingers.ui.activity.chat.ChatTestCase;
import com.talribex.swingers.ui.activity.chat.SingleChatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import apiserver.ChatPeer;

/** J55: the first message of a chat screen reports the chats used, through ChatService. */
public class ChatServiceTest extends ChatTestCase {

    @Test
    public void firstMessageReportsChatsUsed() throws Exception {
        signIn();
        SingleChatActivity a = openChat();
        ((TextView) a.findViewById(R.id.input_bar).findViewById(R.id.content)).setText("你好");
        click(a, R.id.tv_send);
        // The send is observed by taking the service intent the app started from Robolectric's
        // shadow of the application.
        Intent intent = waitFor(() -> shadowOf(app()).getNextStartedService());
        // Robolectric does not run started services on its own, so the service is built and its
        // intent handled directly on the test thread.
        Robolectric.buildIntentService(ChatService.class, intent).create().get().onHandleIntent(intent);
        assertEquals(1, ChatPeer.chatNumUsed(server, me.uid));
    }
}
