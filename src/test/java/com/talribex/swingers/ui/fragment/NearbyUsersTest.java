/*
 * Drives the nearby users page of the discover pager with location denied. Seeded users are 22 W
 * users of one type, stepping north by 0.01°, and 3 M users of another type at one spot. The test
 * covers the first page of 20, a row click opening UserActivity, loading a second page, and the
 * type filter of the condition dialog.
 */
package com.talribex.swingers.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.widget.ListAdapter;

import com.talribex.swingers.AppTestCase;
import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.BaseUser;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.ui.activity.HomeActivity;
import com.talribex.swingers.ui.activity.user.UserActivity;

import org.junit.Test;

import apiserver.Seeds;

/** J11: nearby users page by page, a row opens the profile, filtered by type in the condition dialog. */
public class NearbyUsersTest extends AppTestCase {

    @Test
    public void listPagesAndFiltersByTypeAlsoWithoutLocation() throws Exception {
        // 22 plus 3 gives 25 users, so a first page of 20 and a second of 5 can both be checked.
        for (int i = 0; i < 22; i++) Seeds.user(server, "W" + i, 4, 31.2 + i / 100.0, 121.5);
        for (int i = 0; i < 3; i++) Seeds.user(server, "M" + i, 2, 31.3, 121.5);
        register("near@example.com", "secret123");
        // location refused: the list is still loaded, for position 0,0
        shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        HomeActivity home = start(HomeActivity.class);
        NearbyUsersFragment page = (NearbyUsersFragment) LocationTest.fragment(home, 0);
        ListAdapter users = page.getListAdapter();
        waitFor(() -> users.getCount() == 20);
        // W0, at the lowest latitude, is the seeded user closest to 0,0, and the first row is
        // expected to be it.
        assertEquals("W0", ((User) users.getItem(0)).nickname);
        page.getListView().performItemClick(null, 0, 0);
        // The profile must be opened for the clicked user, passed as the Serializable extra
        // "user".
        assertEquals("W0", ((BaseUser) waitForStarted(UserActivity.class).getSerializableExtra("user")).nickname);

        page.onLoadMoreRequested();
        waitFor(() -> users.getCount() == 25);

        page.getView().findViewById(R.id.tv_header_filter).performClick();
        Dialog filter = latestDialog();
        // Toggling the single-woman box and confirming must leave only the three M users.
        filter.findViewById(R.id.cb_single_woman).performClick();
        filter.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> users.getCount() == 3);
        assertEquals("M0", ((User) users.getItem(0)).nickname);
    }
}
