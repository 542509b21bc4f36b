package com.talribex.swingers.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.GridLayout;
import android.widget.ListAdapter;

import com.talribex.swingers.AppTestCase;
import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.Dynamic;
import com.talribex.swingers.ui.activity.HomeActivity;
import com.talribex.swingers.ui.activity.timeline.PrivacySettingActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apiserver.Seeds;

/** J12 nearby dynamics (every picture of a row shown, blocked authors left out, filtered by type, link to privacy) and J13 friends' dynamics. */
public class DynamicFeedTest extends AppTestCase {

    /** The posts shown, or null while none are. */
    private static List<String> posts(ListAdapter feed) {
        List<String> list = new ArrayList<>();
        // Each adapter item is cast to Dynamic, and the text compared is its ext_timeline.content.
        for (int i = 0; i < feed.getCount(); i++) list.add(((Dynamic) feed.getItem(i)).ext_timeline.content);
        return list.isEmpty() ? null : list;
    }

    @Test
    public void nearbyDynamicsLeaveOutBlockedAuthorsAndFollowTheFilter() throws Exception {
        Seeds.post(server, Seeds.user(server, "Bella", 4, 31.2, 121.5), "from a woman", "a.jpg", "b.jpg");
        Seeds.post(server, Seeds.user(server, "Cora", 1, 31.2, 121.5), "from a couple");
        String blocked = Seeds.user(server, "Dan", 2, 31.2, 121.5);
        Seeds.post(server, blocked, "from a blocked man");
        register("feed@example.com", "secret123");
        // The block needs the new account's uid, so it comes after register, and before
        // HomeActivity starts so that the first load already leaves Dan's post out.
        Seeds.block(server, Seeds.uid(server, "feed@example.com"), blocked);
        HomeActivity home = start(HomeActivity.class);
        // Index 1 of the discover pager is the nearby dynamics page.
        DynamicFeedFragment page = (DynamicFeedFragment) LocationTest.fragment(home, 1);
        ListAdapter feed = page.getListAdapter();
        List<String> shown = waitFor(() -> posts(feed));
        assertTrue(shown.contains("from a woman") && shown.contains("from a couple"));
        assertFalse(shown.contains("from a blocked man"));
        // getChildAt counts only rows laid out on screen, so the adapter position becomes a child
        // index by subtracting the first visible position; Bella's post at adapter position 1 with
        // position 0 first visible is child 1.
        int row = shown.indexOf("from a woman") - page.getListView().getFirstVisiblePosition();
        GridLayout pictures = waitFor(() -> page.getListView().getChildAt(row)).findViewById(R.id.gl_dynamic_pictures);
        // The post was seeded with two pictures, a.jpg and b.jpg, and both must be in the grid.
        assertEquals(2, pictures.getChildCount());

        page.getView().findViewById(R.id.tv_header_filter).performClick();
        Dialog filter = latestDialog();
        // The click toggles the couple box; after confirm, Cora's post must drop out while Bella's
        // stays.
        filter.findViewById(R.id.cb_couple).performClick();
        filter.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> !posts(feed).contains("from a couple"));
        assertTrue(posts(feed).contains("from a woman"));

        // The filter dialog is opened a second time only to follow its privacy link.
        page.getView().findViewById(R.id.tv_header_filter).performClick();
        latestDialog().findViewById(R.id.tv_privacy_setting).performClick();
        waitForStarted(PrivacySettingActivity.class);
    }

    @Test
    public void friendsDynamicsListOnlyFriendsPosts() throws Exception {
        String friend = Seeds.user(server, "Fay", 4, 31.2, 121.5);
        Seeds.post(server, friend, "from a friend");
        Seeds.post(server, Seeds.user(server, "Gus", 2, 31.2, 121.5), "from a stranger");
        register("friends@example.com", "secret123");
        Seeds.friends(server, Seeds.uid(server, "friends@example.com"), friend);
        // Index 2 is the friends' dynamics page; Gus posts nearby but is no friend, so the list
        // must be exactly Fay's one post.
        ListAdapter feed = LocationTest.page(start(HomeActivity.class), 2);
        assertEquals(Arrays.asList("from a friend"), waitFor(() -> posts(feed)));
    }
}
