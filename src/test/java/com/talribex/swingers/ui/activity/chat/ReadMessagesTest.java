/*
 * Exercises what can be done with received messages. The peer first sends a voice message and then
 * a text containing a web address. The text's link opens the in-app web screen, and a long press
 * copies the text and then deletes it. Tapping the remaining voice message plays it and sends a
 * read acknowledgement. Tapping the avatar opens the sender's profile.
 */
package com.talribex.swingers.ui.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talribex.swingers.R;
import com.talribex.swingers.ui.activity.WebViewActivity;
import com.talribex.swingers.ui.activity.user.UserActivity;
import com.hyphenate.chat.EMClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;

/** J49: received messages: a link opens, text is copied and deleted, voice plays (read ack), the sender's profile opens. */
public class ReadMessagesTest extends ChatTestCase {

    @Test
    public void receivedMessagesAreHandled() throws Exception {
        signIn();
        // The voice file is uploaded first and its reference sent; the text follows, so the text
        // is the later message.
        peer.send(me.uid, "voice", "", peer.upload("v.amr", "#!AMR voice"));
        peer.send(me.uid, "txt", "看看 www.example.com", "");
        // Every media source reports a 2000 ms duration, so the player has something to play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        waitFor(() -> EMClient.getInstance().chatManager().getConversation(peer.uid));
        SingleChatActivity a = openChat();
        RecyclerView list = a.findViewById(R.id.recycler_view);
        // The wait is for two bound rows. The newer text message sits at position 0, and the voice
        // message sits at position 1.
        TextView text = waitFor(() -> list.findViewHolderForAdapterPosition(1) == null ? null
                : list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.content));

        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
        // The url extra carries the address with a scheme added in front.
        assertEquals("https://www.example.com", waitForStarted(WebViewActivity.class).getStringExtra("url"));
        text.performLongClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Menu item 0 is copy; its effect is checked on the system clipboard.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        ClipboardManager clipboard = app().getSystemService(ClipboardManager.class);
        assertEquals("看看 www.example.com", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        text.performLongClick();
        menu = ShadowPopupMenu.getLatestPopupMenu();
        // Menu item 1 is delete; after it, one message remains in the conversation.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(1));
        assertEquals(1, EMClient.getInstance().chatManager().getConversation(peer.uid).getAllMsgCount());

        // With the text deleted, the voice message moves up to position 0.
        RecyclerView.ViewHolder voice = waitFor(() -> list.findViewHolderForAdapterPosition(0));
        voice.itemView.findViewById(R.id.iv_voice).performClick();
        assertTrue(VoicePlayer.getInstance(a).isPlaying());
        // Playback must make the peer receive an ack whose kind is "ack".
        assertEquals("ack", waitFor(() -> peer.next("ack")).get("kind").getAsString());
        // The avatar on the received voice row opens UserActivity with the sender in the "user"
        // extra.
        voice.itemView.findViewById(R.id.cd_user_avatar).performClick();
        assertEquals(peer.uid, ((com.talribex.swingers.model.entity.BaseUser) waitForStarted(UserActivity.class)
                .getSerializableExtra("user")).uid);
    }
}
