/*
 * Tests the photo screens as a signed-in user meets them: uploading and deleting album photos
 * through the gallery chooser, asking to see another user's album or reminding them to upload,
 * answering such requests, a timed watermarked photo, paging through an album and multi-choice in
 * the image chooser. albumOf reaches another user's album through their profile, and every other
 * user here is created with the nickname that profile's title is waited on. Each step is confirmed
 * by reading server state back through UserFixture.
 */
package com.talribex.swingers.ui.activity.user.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.talribex.swingers.R;
import com.talribex.swingers.launch.Gallery;
import com.talribex.swingers.model.entity.ImageChooseParam;
import com.talribex.swingers.ui.activity.photo.ZoomableImageActivity;
import com.talribex.swingers.ui.activity.photo.ZoomableImagePageActivity;
import com.talribex.swingers.ui.activity.photo.chooser.ImageChooserActivity;
import com.talribex.swingers.ui.activity.user.UserActivity;
import com.talribex.swingers.ui.activity.user.UserTestCase;

import org.junit.Test;

import apiserver.UserFixture;

/** Issue 10: my album, another user's album and access requests, timed private photos, the pager, the gallery. */
public class PhotosTest extends UserTestCase {

    /** Another user's album, opened from their profile as a user does. */
    private static UserPhotoActivity albumOf(String uid) throws Exception {
        // The user passed carries no nickname, so the title can only come from the profile the
        // screen loads.
        UserActivity profile = start(UserActivity.class, new Intent().putExtra("user", user(uid, null)));
        waitFor(() -> "小红".contentEquals(profile.getTitle()));
        click(profile, R.id.btn_facealbum);
        UserPhotoActivity album = start(UserPhotoActivity.class, waitForStarted(UserPhotoActivity.class));
        // The album counts as ready when either the tip text shows or the grid has photos, which
        // covers an album with no visible photos as well as one with some.
        waitFor(() -> album.findViewById(R.id.tv_photo_tip).isShown() || ((GridView) album.findViewById(R.id.gv_photos)).getCount() > 0);
        return album;
    }

    /** J56: two gallery pictures uploaded to my album, one deleted. */
    @Test
    public void uploadAndDeleteAlbumPhotos() throws Exception {
        // The gallery must be seeded before any chooser opens, since pickFromGallery taps an
        // existing picture.
        seedGallery();
        String me = signIn("a@x.com", true);
        PhotoManageActivity a = start(PhotoManageActivity.class);
        GridView grid = a.findViewById(R.id.gv_photos);
        for (int n = 1; n <= 2; n++) {
            click(a, R.id.btn_upload_photo);
            pickFromGallery(a, n);
            // A final copy of n for the lambda; after the nth upload both the server and the grid
            // must hold n photos.
            int count = n;
            waitFor(() -> UserFixture.photoCount(server, me) == count && grid.getCount() == count);
        }
        // A long press on the first photo and a confirm delete it, leaving one of the two.
        grid.getChildAt(0).performLongClick();
        confirm();
        waitFor(() -> UserFixture.photoCount(server, me) == 1 && grid.getCount() == 1);
    }

    /** J57: a locked album can be asked for; a user without photos is reminded to upload. */
    @Test
    public void askToSeeAndRemindToUpload() throws Exception {
        String me = signIn("b@x.com", true);
        String owner = UserFixture.otherUser(server, "b1@x.com", "pw123456", "小红");
        UserFixture.addPhoto(server, owner);
        click(albumOf(owner), R.id.btn_photo_action);
        // apply takes the asker before the album owner, as in the next test where the owner is me.
        waitFor(() -> Integer.valueOf(0).equals(UserFixture.apply(server, me, owner)));
        String none = UserFixture.otherUser(server, "b2@x.com", "pw123456", "小红");
        UserPhotoActivity empty = albumOf(none);
        assertEquals(empty.getString(R.string.user_photo_none), ((TextView) empty.findViewById(R.id.tv_photo_tip)).getText().toString());
        click(empty, R.id.btn_photo_action);
        // String.valueOf turns a missing message into the text null, so the check is false instead
        // of throwing until the reminder arrives.
        waitFor(() -> String.valueOf(UserFixture.lastMessageTo(server, none)).endsWith("提醒你上传露脸照片"));
    }

    /** J58: the owner passes one user's request and refuses another's. */
    @Test
    public void passAndRefuseRequests() throws Exception {
        String me = signIn("c@x.com", true);
        String asker = UserFixture.otherUser(server, "c1@x.com", "pw123456", "小红");
        String other = UserFixture.otherUser(server, "c2@x.com", "pw123456", "小红");
        UserFixture.askToSee(server, asker, me, 0);
        UserFixture.askToSee(server, other, me, 0);
        // The request menu items have no ids, so they are picked by index: item 0 leaves the
        // request at 1 and item 1 at 2.
        menuAt(albumOf(asker), 0);
        waitFor(() -> Integer.valueOf(1).equals(UserFixture.apply(server, asker, me)));
        menuAt(albumOf(other), 1);
        waitFor(() -> Integer.valueOf(2).equals(UserFixture.apply(server, other, me)));
    }

    /** J59: an allowed photo opens timed, watermarked with my name; a screenshot is reported; it closes at zero. */
    @Test
    public void timedPrivatePhoto() throws Exception {
        seedGallery();
        String me = signIn("d@x.com", true);
        String owner = UserFixture.otherUser(server, "d1@x.com", "pw123456", "小红");
        UserFixture.addPhoto(server, owner);
        UserFixture.askToSee(server, me, owner, 1);
        GridView grid = albumOf(owner).findViewById(R.id.gv_photos);
        waitFor(() -> grid.getChildCount() == 1);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        ZoomableImageActivity photo = start(ZoomableImageActivity.class, waitForStarted(ZoomableImageActivity.class));
        // A dialog comes up before the photo; confirming it lets the time view appear.
        confirm();
        waitFor(() -> photo.findViewById(R.id.time) != null);
        assertTrue(((TextView) photo.findViewById(R.id.content)).getText().toString().contains("我d/" + me));
        Gallery.addScreenshot(app());
        // Adding a screenshot to the gallery must send the owner a message; the photo screen then
        // finishes by itself.
        waitFor(() -> String.valueOf(UserFixture.lastMessageTo(server, owner)).endsWith("截屏了你的照片"));
        waitFor(photo::isFinishing);
    }

    /** J60: tapping a photo of my album opens the pager there; a swipe shows the other one. */
    @Test
    public void browseAlbumInPager() throws Exception {
        String me = signIn("e@x.com", true);
        UserFixture.addPhoto(server, me);
        UserFixture.addPhoto(server, me);
        GridView grid = start(PhotoManageActivity.class).findViewById(R.id.gv_photos);
        waitFor(() -> grid.getChildCount() == 2);
        // The second photo is tapped, so the pager must open on page 1 of 2.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        ZoomableImagePageActivity pager = start(ZoomableImagePageActivity.class, waitForStarted(ZoomableImagePageActivity.class));
        ViewPager pages = pager.findViewById(R.id.view_pager);
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());
        pages.setCurrentItem(0);
        assertEquals(0, pages.getCurrentItem());
    }

    /** J61: the gallery's folders, and two pictures chosen in multi-choice. */
    @Test
    public void chooseFromGallery() throws Exception {
        seedGallery();
        ImageChooseParam param = new ImageChooseParam();
        // With at most two choices, tapping thumbnails 0 and 2 fills the choice; the seeded
        // gallery shows four thumbnails in three folders.
        param.maxChoose = 2;
        ImageChooserActivity a = start(ImageChooserActivity.class, new Intent().putExtra("params", param));
        GridView grid = a.findViewById(R.id.rv_pic_list);
        waitFor(() -> grid.getChildCount() == 4);
        assertEquals(3, ((ListView) a.findViewById(R.id.lv_folder_list)).getCount());
        grid.getChildAt(0).performClick();
        grid.getChildAt(2).performClick();
        click(a, R.id.tv_done);
        // Done returns the chosen pictures as a list of URIs under extra_uri_list, one per tap.
        assertEquals(2, shadowOf(a).getResultIntent().getParcelableArrayListExtra("extra_uri_list").size());
    }
}
