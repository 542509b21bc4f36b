package com.talribex.swingers.ui.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListAdapter;

import androidx.viewpager.widget.ViewPager;

import com.talribex.swingers.AppTestCase;
import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.ui.activity.HomeActivity;
import com.talribex.swingers.ui.adapter.FragmentTitlePagerAdapter;
import com.talribex.swingers.ui.base.SwipeRefreshListViewFragment;
import com.talribex.swingers.util.UserSession;

import org.junit.Test;

import apiserver.Seeds;

/** J10: a position fix on the discover tab is uploaded and the nearby pages load around it. */
public class LocationTest extends AppTestCase {

    /** The raw adapter of a discover page (0 users, 1 nearby dynamics, 2 friends' dynamics, 3 acts). */
    public static SwipeRefreshListViewFragment fragment(HomeActivity home, int index) {
        ViewPager pager = home.findViewById(R.id.pager_content);
        // The cast fails for any page whose fragment does not extend SwipeRefreshListViewFragment.
        return (SwipeRefreshListViewFragment) ((FragmentTitlePagerAdapter) pager.getAdapter()).getItem(index);
    }

    public static ListAdapter page(HomeActivity home, int index) {
        return fragment(home, index).getListAdapter();
    }

    @Test
    public void fixIsUploadedAndNearbyUsersReloadAroundIt() throws Exception {
        Seeds.user(server, "Bella", 4, 31.23, 121.47);
        register("loc@example.com", "secret123");
        String me = Seeds.uid(server, "loc@example.com");
        HomeActivity home = start(HomeActivity.class);

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.20);
        fix.setLongitude(121.50);
        // The shadow LocationManager hands the fix to the listeners registered with it, as a real
        // GPS update would.
        shadowOf(app().getSystemService(LocationManager.class)).simulateLocation(fix);

        // Waiting on the latitude alone is enough to know the upload arrived; the next line checks
        // all three values exactly, with a delta of 0.
        waitFor(() -> Seeds.position(server, me)[0] == 31.20);
        assertArrayEquals(new double[]{31.20, 121.50, 0}, Seeds.position(server, me), 0);
        ListAdapter users = page(home, 0);
        User bella = waitFor(() -> users.getCount() > 0 ? (User) users.getItem(0) : null);
        assertEquals("Bella", bella.nickname);
        // Bella is 0.03° north and 0.03° west of the fix: about 3.34 km of latitude and, at 31.2°
        // north, about 2.86 km of longitude, which gives a distance of about 4.39 km.
        assertEquals("4.39km", UserSession.getInstance().getDistanceTextForUser(bella));
    }

    /** Location allowed but storage refused: Home starts locating without asking again. */
    @Test
    public void locationAllowedWithoutStorageIsNotAskedAgain() throws Exception {
        register("nostore@example.com", "secret123");
        // Only the two storage permissions are denied here.
        shadowOf(app()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeActivity home = start(HomeActivity.class);
        // Null means HomeActivity made no permission request at all while starting.
        assertNull(shadowOf(home).getLastRequestedPermission());
    }
}
