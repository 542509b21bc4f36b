/*
 * Builds an image send intent with a cached picture and checks that the share screen is registered
 * to receive it. Signed out, opening the screen leads to login. Signed in as a new, unverified
 * user, the screen shows the picture with the verification notice, and posting shows the notice
 * again while no post reaches the server.
 */
package com.talribex.swingers.ui.activity.timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.talribex.swingers.AppTestCase;
import com.talribex.swingers.R;
import com.talribex.swingers.ui.activity.user.account.LoginActivity;

import org.junit.Test;

import apiserver.Seeds;

/** J30: a picture shared from another app opens the publish screen; login and verification gate it. */
public class ShareTimelineTest extends AppTestCase {

    @Test
    public void sharedPictureNeedsLoginThenOpensThePublishScreenAndNeedsVerificationToPost() throws Exception {
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, TimelinePublishTest.picture());
        // Queries the package manager to confirm the share screen is declared as a receiver for
        // image sends.
        assertTrue(app().getPackageManager().queryIntentActivities(share, 0).stream()
                .anyMatch(r -> r.activityInfo.name.equals(ShareTimelinePublicActivity.class.getName())));
        // Each start gets a copy of the template intent, so both starts use identical extras.
        start(ShareTimelinePublicActivity.class, new Intent(share));
        waitForStarted(LoginActivity.class);

        register("sharer@example.com", "secret123");
        ShareTimelinePublicActivity pub = start(ShareTimelinePublicActivity.class, new Intent(share));
        // Two cells: the add cell and the shared picture.
        assertEquals(2, ((GridView) pub.findViewById(R.id.gv_timeline_images)).getAdapter().getCount());
        String notice = pub.getString(R.string.no_verify_notes_for_publish);
        // A newly registered account sees the no-verification notice as soon as the screen opens.
        assertEquals(notice, ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString());
        latestDialog().dismiss();

        type(pub, R.id.edt_timeline_content, "分享的照片");
        click(pub, R.id.btn_timeline_post);
        // Posting brings back the same notice, and the server holds no post for this user.
        assertEquals(notice, ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString());
        assertTrue(Seeds.posts(server, Seeds.uid(server, "sharer@example.com")).isEmpty());
    }
}
