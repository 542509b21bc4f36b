/*
 * Checks that publishing a dynamic refuses an empty post and then sends text plus one chosen
 * picture at a set position. The position is placed on the application before the screen starts.
 * The picture comes back through a simulated image-chooser result. The server's post record is
 * compared as one joined string. picture() is shared with ShareTimelineTest, which hands the same
 * file over as a shared stream.
 */
package com.talribex.swingers.ui.activity.timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.GridView;

import com.talribex.swingers.AppTestCase;
import com.talribex.swingers.R;
import com.talribex.swingers.SwingersApplication;
import com.talribex.swingers.model.entity.RealTimeLocations;
import com.talribex.swingers.ui.activity.photo.chooser.ImageChooserActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import apiserver.Seeds;

/** J29: a dynamic with text and a chosen picture is published at my position; an empty one is refused. */
public class TimelinePublishTest extends AppTestCase {

    /** A picture in the app's cache, as a gallery or another app hands it over. */
    static Uri picture() throws Exception {
        // Always the same file in the cache dir, so each call overwrites it.
        File file = new File(app().getCacheDir(), "picture.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 64×48 bitmap compressed as JPEG at quality 90 gives a real image file that
            // decoders accept.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Returns a file: Uri, the same form a gallery result or share extra can carry.
        return Uri.fromFile(file);
    }

    @Test
    public void publishesTextAndPictureWithMyPositionAndRefusesAnEmptyPost() throws Exception {
        register("poster@example.com", "secret123");
        String me = Seeds.uid(server, "poster@example.com");
        // The position is set on the application, where the publish screen takes it from.
        RealTimeLocations here = new RealTimeLocations();
        here.lat = 31.2;
        here.lng = 121.5;
        SwingersApplication.getInstance().setRealTimeLocation(here);
        TimelinePublicActivity pub = start(TimelinePublicActivity.class);

        // An empty post is refused with a toast before anything is sent.
        click(pub, R.id.btn_timeline_post);
        assertEquals(pub.getString(R.string.timeline_content_empty), ShadowToast.getTextOfLatestToast());

        type(pub, R.id.edt_timeline_content, "周末一起去爬山");
        GridView grid = pub.findViewById(R.id.gv_timeline_images);
        // Cell 0 is the add cell, and clicking it launches the image chooser.
        grid.performItemClick(grid.getChildAt(0), 0, 0); // the "add" cell
        Intent chooser = waitForStarted(ImageChooserActivity.class);
        // Delivers the chooser's result to the screen: RESULT_OK with a single picture Uri under
        // the key extra_uri_list.
        shadowOf(pub).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("extra_uri_list", new ArrayList<>(Collections.singletonList(picture()))));
        // The grid now holds the add cell plus the chosen picture.
        assertEquals(2, grid.getAdapter().getCount());
        click(pub, R.id.btn_timeline_post);

        waitFor(pub::isFinishing);
        // The record joins the text, a 1, and the latitude and longitude set above with "|". A
        // seeded text-only post in UserDynamicsTest has 0 in the second field and no position.
        assertEquals(Arrays.asList("周末一起去爬山|1|31.2|121.5"), Seeds.posts(server, me));
        // showedToast looks at every toast shown, not just the latest.
        assertTrue(ShadowToast.showedToast(pub.getString(R.string.timeline_published)));
    }
}
