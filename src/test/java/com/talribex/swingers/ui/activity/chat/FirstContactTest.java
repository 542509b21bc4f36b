/*
 * Covers the first reply to someone who wrote first. A message from the peer arrives, and the chat
 * is opened over Home. The reply is typed only once the input shows the greeting hint. The test
 * then checks both that the peer receives the reply text and that the server records the chat as
 * started between the two users.
 */
package com.talribex.swingers.ui.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.talribex.swingers.R;
import com.talribex.swingers.ui.activity.HomeActivity;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;

import org.junit.Test;

import apiserver.ChatPeer;

/** J46: my first reply to a stranger who wrote to me waits until the server lets the chat start. */
public class FirstContactTest extends ChatTestCase {

    @Test
    public void firstReplyToStrangerGoesOutOnceTheChatIsStarted() throws Exception {
        signIn();
        peer.send(me.uid, "txt", "你好呀", "");
        HomeActivity home = start(HomeActivity.class);
        // The conversation is polled until the incoming message has created it, before the chat is
        // opened.
        waitFor(() -> EMClient.getInstance().chatManager().getConversation(peer.uid));
        ChatFragmentHelper.open(home, peerUser());
        View chat = waitFor(() -> ChatFragmentHelper.getChatFragment(home) == null ? null
                : ChatFragmentHelper.getChatFragment(home).getView());
        TextView input = chat.findViewById(R.id.input_bar).findViewById(R.id.content);
        // The hint is compared with contentEquals because getHint returns a CharSequence.
        waitFor(() -> "说点什么打个招呼吧".contentEquals(input.getHint()));
        input.setText("很高兴认识你");
        chat.findViewById(R.id.tv_send).performClick();
        // waitFor returns the first message the peer receives, parsed as JSON.
        JsonObject reply = waitFor(() -> peer.next("msg"));
        assertEquals("很高兴认识你", reply.get("text").getAsString());
        // Receiving the reply alone is not enough; the server must also hold the started chat
        // between the two uids.
        assertTrue(ChatPeer.chatStarted(server, me.uid, peer.uid));
    }
}
