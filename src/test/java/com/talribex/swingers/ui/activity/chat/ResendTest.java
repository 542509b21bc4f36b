/*
 * Makes the IM send fail by having the peer block me first, so the sent text shows its status
 * icon. The peer then removes the block through the API, and one tap on the icon must deliver the
 * same text.
 */
package com.talribex.swingers.ui.activity.chat;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talribex.swingers.R;

import org.junit.Test;

import apiserver.UserFixture;

/** J49: a message the IM server refused shows the retry icon; a tap on it sends the message again. */
public class ResendTest extends ChatTestCase {

    @Test
    public void failedMessageIsResentOnTap() throws Exception {
        signIn();
        // The block is set before the send, so the first attempt is refused.
        UserFixture.block(server, peer.uid, me.uid);
        SingleChatActivity a = openChat();
        ((TextView) a.findViewById(R.id.input_bar).findViewById(R.id.content)).setText("在吗");
        click(a, R.id.tv_send);
        RecyclerView list = a.findViewById(R.id.recycler_view);
        // The status view is returned only when it is visible; a missing holder or a hidden icon
        // keeps waitFor polling.
        View retry = waitFor(() -> {
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(0);
            View v = h == null ? null : h.itemView.findViewById(R.id.iv_status);
            return v != null && v.getVisibility() == View.VISIBLE ? v : null;
        });
        // The block is lifted before the tap; otherwise the resend would fail again.
        peer.api("g=SWG&m=User&a=remove_black&uid=" + me.uid);
        retry.performClick();
        assertEquals("在吗", waitFor(() -> peer.next("msg")).get("text").getAsString());
    }
}
