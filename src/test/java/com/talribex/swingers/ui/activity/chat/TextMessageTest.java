/*
 * Checks that an empty input sends nothing. The test then types a text, adds the first emoji from
 * the face panel and sends, and the peer must receive the emoji together with the text.
 */
package com.talribex.swingers.ui.activity.chat;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.TextView;

import com.talribex.swingers.R;
import com.hyphenate.chat.EMClient;

import org.junit.Test;

/** J45: a text with an emoji from the panel goes to the peer; an empty one is not sent. */
public class TextMessageTest extends ChatTestCase {

    @Test
    public void textWithEmojiIsSentAndEmptyTextIsNot() throws Exception {
        signIn();
        SingleChatActivity a = openChat();
        // Nothing has been typed yet, so this send must leave the conversation with zero messages.
        click(a, R.id.tv_send);
        assertEquals(0, EMClient.getInstance().chatManager().getConversation(peer.uid).getAllMsgCount());

        TextView input = a.findViewById(R.id.input_bar).findViewById(R.id.content);
        input.setText("你好");
        click(a, R.id.iv_face_normal);
        // The face panel's first child is taken as the first page of emojis, shown as a grid.
        GridView page = (GridView) ((android.view.ViewGroup) a.findViewById(R.id.face_view)).getChildAt(0);
        page.performItemClick(page.getChildAt(0), 0, 0);
        click(a, R.id.tv_send);
        // The expected text has the emoji ahead of the typed words.
        assertEquals("😀你好", waitFor(() -> peer.next("msg")).get("text").getAsString());
    }
}
