package com.talribex.swingers.ui.activity;

import static org.junit.Assert.assertEquals;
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
import com.talribex.swingers.util.UserSession;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

import apiserver.ServerFixture;

/** J75: a picture shared from another app goes into a chosen conversation and reaches its user. */
public class ShareImageActivityTest extends AppTestCase {

    @Test
    public void sharedPictureIsSentToTheChosenChat() throws Exception {
        register("share@example.com", "secret123");
        String me = UserSession.getInstance().getCurrentUser().uid;
        String friend = ServerFixture.otherUser(server, "小美", 4, "1995-01-01", "广东", "深圳");
        ServerFixture.message(server, friend, me, "你好");
        HomeActivity home = start(HomeActivity.class);
        ((RadioGroup) home.findViewById(R.id.tab_group)).check(R.id.tab_conversation);
        waitFor(() -> IMManager.getInstance().queryLocalUser(friend));

        File png = new File(app().getCacheDir(), "shared.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(png));
        ShareImageActivity share = start(ShareImageActivity.class, send);
        ListView list = share.getListView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals(friend, ((User) list.getAdapter().getItem(0)).uid);
        list.performItemClick(list.getChildAt(0), 0, 0);
        latestDialog().findViewById(android.R.id.button1).performClick();

        waitForStarted(SingleChatActivity.class);
        assertTrue(share.isFinishing());
        String received = waitFor(() -> {
            String m = ServerFixture.lastMessageTo(server, friend);
            return m != null && m.contains("\"type\":\"image\"") ? m : null;
        });
        assertTrue(received.contains("\"from\":\"" + me + "\""));
    }
}
