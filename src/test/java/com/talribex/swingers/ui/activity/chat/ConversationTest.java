/*
 * Follows one conversation from arrival to deletion. A received message first shows as a row on
 * the conversation tab, with its text and an unread count of 1. Tapping the row opens the chat as
 * a fragment over Home, which clears the unread count. A reply sent there replaces the row's text
 * once the chat is closed with back. The same fragment shows again on a second tap, and a long
 * press with confirmation removes the row.
 */
package com.talribex.swingers.ui.activity.chat;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.talribex.swingers.R;
import com.talribex.swingers.ui.activity.HomeActivity;
import com.hyphenate.chat.EMClient;

import org.junit.Test;

/** J43, J44: a new message shows as an unread conversation; it opens over Home, is read, and can be deleted. */
public class ConversationTest extends ChatTestCase {

    @Test
    public void unreadConversationOpensOverHomeAndIsDeleted() throws Exception {
        signIn();
        peer.send(me.uid, "txt", "晚上好", "");
        HomeActivity home = start(HomeActivity.class);
        click(home, R.id.tab_conversation);
        ListView list = home.findViewById(R.id.list);
        // The lambda returns the first row once the list has children, and null before that, so
        // waitFor returns the row itself.
        View row = waitFor(() -> list.getChildCount() > 0 ? list.getChildAt(0) : null);
        assertEquals("晚上好", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        // For one received message the row's tip reads "1".
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_tip)).getText().toString());

        list.performItemClick(row, 0, 0);
        Fragment chat = waitFor(() -> ChatFragmentHelper.getChatFragment(home));
        // The fragment's view may not exist yet right after it is found, so the message list is
        // polled through a null check.
        RecyclerView messages = waitFor(() -> chat.getView() == null ? null : chat.getView().findViewById(R.id.list));
        waitFor(() -> messages.getChildCount() > 1);
        // Unread count 0 shows that opening the chat marked the message as read.
        assertEquals(0, EMClient.getInstance().chatManager().getConversation(peer.uid).getUnreadMsgCount());

        // my reply in the chat over Home shows in the list once the chat is closed
        View chatView = chat.getView();
        ((TextView) chatView.findViewById(R.id.input_bar).findViewById(R.id.content)).setText("你好");
        chatView.findViewById(R.id.tv_send).performClick();
        // peer.next returns null until the peer has received a message, so this waits for the
        // reply to arrive.
        waitFor(() -> peer.next("msg"));
        home.onBackPressed();
        // After back, row 0 must show the reply, the newest message, in place of the received
        // text.
        waitFor(() -> "你好".equals(((TextView) list.getChildAt(0).findViewById(R.id.tv_content)).getText().toString()));

        list.performItemClick(list.getChildAt(0), 0, 0); // reopened over Home, it shows the messages again
        // The earlier fragment instance is polled, so this checks that the chat is shown again
        // rather than replaced.
        waitFor(() -> !chat.isHidden());
        waitFor(() -> messages.getAdapter().getItemCount() > 1);
        home.onBackPressed();

        // The long-click listener is called directly, then its dialog is confirmed; the adapter
        // count reaching 0 shows the row was deleted.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        latestDialog().findViewById(android.R.id.button1).performClick();
        waitFor(() -> list.getAdapter().getCount() == 0);
    }
}
