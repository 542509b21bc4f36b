package com.talribex.swingers.ui.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.talribex.swingers.R;
import com.talribex.swingers.launch.AppSession;
import com.talribex.swingers.ui.activity.HomeActivity;
import com.talribex.swingers.ui.activity.timeline.TimelineGreetListActivity;
import com.talribex.swingers.ui.activity.user.UserActivity;
import com.talribex.swingers.util.BroadcastUtils;
import com.talribex.swingers.util.UserSession;
import com.talribex.swingers.util.Validator;

import org.junit.Test;

import apiserver.Seeds;
import apiserver.UserFixture;

/** J46: a greeting on my dynamic is answered from the greeter's profile; my reply waits for the server's word. */
public class GreetReplyTest extends ChatTestCase {

    @Test
    public void replyToGreetGoesOutOnceConfirmed() throws Exception {
        signIn();
        HomeActivity home = start(HomeActivity.class);
        UserFixture.verify(server, me.uid);
        BroadcastUtils.send(home, "com.talribex.swingers.action.user_info_updated"); // as a push with "ru" does
        waitFor(() -> Validator.isVerified(UserSession.getInstance().getCurrentUser()));
        Seeds.greet(server, peer.uid, me.uid, Seeds.post(server, me.uid, "my post"), "hello");
        TimelineGreetListActivity greets = start(TimelineGreetListActivity.class);
        waitFor(() -> greets.getListAdapter() != null && greets.getListAdapter().getCount() == 1);
        greets.getListView().performItemClick(null, 0, 0);
        UserActivity profile = start(UserActivity.class, waitForStarted(UserActivity.class));
        waitFor(() -> "小红".contentEquals(profile.getTitle()));
        android.app.AlertDialog menu = waitFor(() -> { // the button does nothing before the details load
            click(profile, R.id.btn_consult);
            return (android.app.AlertDialog) showingDialog();
        });
        menu.getListView().performItemClick(null, 0, 0);
        SingleChatActivity chat = start(SingleChatActivity.class, waitForStarted(SingleChatActivity.class));
        assertEquals("hello", chat.getTimelineGreet().content);
        chat.onSendText("你好"); // held; the next send, before the server's word, replaces it
        ((TextView) chat.findViewById(R.id.input_bar).findViewById(R.id.content)).setText("谢谢");
        click(chat, R.id.tv_send);
        assertEquals("谢谢", waitFor(() -> peer.next("msg")).get("text").getAsString());
        assertTrue(UserFixture.friends(server, me.uid, peer.uid));
        AppSession.idle(1000); // the second reply check's answer sends nothing again
        assertNull(peer.next("msg"));
    }
}
