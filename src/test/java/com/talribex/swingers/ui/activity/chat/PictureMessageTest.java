/*
 * Picks a picture for the chat and checks that it reaches the peer intact. The gallery pick is
 * intercepted as an activity-for-result, and a file written by the test is handed back as the
 * result. After the send is confirmed, the peer's message must be of type image, and its file must
 * download with the same byte count.
 */
package com.talribex.swingers.ui.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.ImageChooseParam;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/** J48: a picture picked in the gallery (one at most from a stranger's chat) is confirmed and sent. */
public class PictureMessageTest extends ChatTestCase {

    @Test
    public void pickedPictureIsConfirmedAndSent() throws Exception {
        signIn();
        SingleChatActivity a = openChat();
        click(a, R.id.iv_more);
        click(a, R.id.iv_image_choose);
        // The image-choose button starts the picker for a result; the shadow hands back that
        // pending request.
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        // The picker's params allow one picture at most in this chat.
        assertEquals(1, ((ImageChooseParam) pick.intent.getParcelableExtra("params")).maxChoose);

        // Five bytes are written to a cache file, and the final assertion checks that length.
        File photo = new File(app().getCacheDir(), "IMG_1.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        }
        // The result carries the file under "extra_uri", the key the chat reads the picked picture
        // from.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("extra_uri", Uri.fromFile(photo)));
        // Confirming the dialog's positive button is what sends the picture.
        latestDialog().findViewById(android.R.id.button1).performClick();
        JsonObject image = waitFor(() -> peer.next("msg"));
        assertEquals("image", image.get("type").getAsString());
        // The uploaded file is downloaded from file_url; 5 bytes back matches the 5 written.
        assertEquals(5, new java.net.URL(image.get("file_url").getAsString()).openStream().readAllBytes().length);
    }
}
