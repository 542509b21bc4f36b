/*
 * Covers sharing into the app: a picture sent to a conversation partner reaches the server as an
 * image message from the current user, a share to a user while the chat client is logged out
 * leaves the share screen open, and the friend picker ignores the extra row below its friends.
 */
package com.talribex.swingers.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.talribex.swingers.AppTestCase;
import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.ui.activity.chat.IMManager;
import com.talribex.swingers.ui.activity.chat.SingleChatActivity;
import com.talribex.swingers.ui.activity.user.FriendListChooserActivity;
import com.talribex.swingers.util.UserSession;

import com.hyphenate.chat.EMClient;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

import apiserver.ServerFixture;
import apiserver.UserFixture;

/** J75: a picture shared from another app goes into a chosen conversation and reaches its user. */
public class ShareImageActivityTest extends AppTestCase {

    @Test
    public void sharedPictureIsSentToTheChosenChat() throws Exception {
        register("share@example.com", "secret123");
        String me = UserSession.getInstance().getCurrentUser().uid;
        String friend = ServerFixture.otherUser(server, "小美", 4, "1995-01-01", "广东", "深圳");
        // The friend messages the current user first so that a conversation exists to choose from.
        ServerFixture.message(server, friend, me, "你好");
        HomeActivity home = start(HomeActivity.class);
        ((RadioGroup) home.findViewById(R.id.tab_group)).check(R.id.tab_conversation);
        // Waits until the chat layer knows the friend locally, which the share list needs to show
        // that user.
        waitFor(() -> IMManager.getInstance().queryLocalUser(friend));

        File png = new File(app().getCacheDir(), "shared.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // An 8 by 8 PNG in the cache directory is enough to act as the shared picture.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // ACTION_SEND with a file URI in EXTRA_STREAM is the form another app uses to share an
        // image.
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(png));
        ShareImageActivity share = start(ShareImageActivity.class, send);
        ListView list = share.getListView();
        // The list fills asynchronously; exactly one row is expected, the friend's conversation.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals(friend, ((User) list.getAdapter().getItem(0)).uid);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // button1 is the dialog's positive button, confirming the send.
        latestDialog().findViewById(android.R.id.button1).performClick();

        waitForStarted(SingleChatActivity.class);
        assertTrue(share.isFinishing());
        // The server's last message to the friend is polled until one of image type arrives;
        // earlier text messages are skipped.
        String received = waitFor(() -> {
            String m = ServerFixture.lastMessageTo(server, friend);
            return m != null && m.contains("\"type\":\"image\"") ? m : null;
        });
        assertTrue(received.contains("\"from\":\"" + me + "\""));
    }

    /** Text shared straight to a user while the chat is signed out stays on the share screen, not lost. */
    @Test
    public void shareToAUserWhileChatIsDownKeepsTheScreen() throws Exception {
        register("down@example.com", "secret123");
        String friend = ServerFixture.otherUser(server, "小丽", 4, "1995-01-01", "广东", "深圳");
        // Logging the chat client out makes the share arrive while chat is disconnected.
        EMClient.getInstance().logout(true, null);
        waitFor(() -> !IMManager.getInstance().isConnected());
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "你好")
                .putExtra("uid", friend);
        ShareImageActivity share = start(ShareImageActivity.class, send);
        assertFalse(share.isFinishing());
    }

    /** The friend picker: a tap on the row below the friends (load more) picks no one. */
    @Test
    public void friendPickerIgnoresTheLoadMoreRow() throws Exception {
        register("pick@example.com", "secret123");
        UserFixture.makeFriends(server, UserSession.getInstance().getCurrentUser().uid,
                ServerFixture.otherUser(server, "小青", 4, "1995-01-01", "广东", "深圳"));
        FriendListChooserActivity chooser = start(FriendListChooserActivity.class);
        ListView rows = chooser.findViewById(android.R.id.list);
        // Two rows are expected: the one friend and the load-more row below it, both laid out as
        // children so they can be clicked.
        waitFor(() -> rows.getCount() == 2 && rows.getChildCount() == 2);
        // Position 1 is the load-more row, not a friend.
        rows.performItemClick(rows.getChildAt(1), 1, 0);
        assertFalse(chooser.isFinishing());
    }
}
