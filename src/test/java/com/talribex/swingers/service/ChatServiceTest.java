package com.talribex.swingers.service;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.talribex.swingers.AppTestCase;
import com.talribex.swingers.util.UserSession;

import org.junit.Test;
import org.robolectric.Robolectric;

import apiserver.ChatPeer;

/** J55: ChatService reports the chats used (nothing in the app starts it; started here as its starter would). */
public class ChatServiceTest extends AppTestCase {

    @Test
    public void reportsChatsUsed() throws Exception {
        register("quota@example.com", "secret123");
        Intent intent = new Intent(app(), ChatService.class).putExtra("chat_num", 3);
        Robolectric.buildIntentService(ChatService.class, intent).create().get().onHandleIntent(intent);
        assertEquals(3, ChatPeer.chatNumUsed(server, UserSession.getInstance().getCurrentUser().uid));
    }
}
