/*
 * Runs one scenario against a seeded test server. It registers a host account, gives it a profile,
 * and places an act at the same coordinates. A second account then registers, finds that act on
 * Home's nearby page and opens its details. The test signs the host in again through the login
 * screen and opens the act by its seeded id. Finally it checks that the visitors list holds
 * exactly the second account's uid.
 */
package com.talribex.swingers.ui.activity.act;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.talribex.swingers.AppTestCase;
import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.Act;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.ui.activity.HomeActivity;
import com.talribex.swingers.ui.activity.user.account.LoginActivity;
import com.talribex.swingers.ui.fragment.LocationTest;

import org.junit.Test;

import apiserver.Seeds;

/** J39 nearby acts, J40 an act's details, J41 its visitors (seen by the host). */
public class ActsTest extends AppTestCase {

    @Test
    public void nearbyActOpensItsDetailsAndTheHostSeesTheVisitor() throws Exception {
        register("owner@example.com", "secret123");
        String owner = Seeds.uid(server, "owner@example.com");
        // The profile and the act share one pair of coordinates, so the act lies where its host
        // is.
        Seeds.profile(server, owner, 1, 31.2, 121.5);
        String actId = Seeds.act(server, owner, "桌游", 31.2, 121.5);
        register("visitor@example.com", "secret123");
        HomeActivity home = start(HomeActivity.class);
        // Page index 3 of Home is read through LocationTest's helpers, and the row click below
        // uses the same index, so both steps work on one list.
        ListAdapter acts = LocationTest.page(home, 3);
        // The list fills asynchronously, so the count is polled; a count of 1 means only the
        // seeded act is listed.
        waitFor(() -> acts.getCount() == 1);
        assertEquals("桌游", ((Act) acts.getItem(0)).title);

        // The first row is clicked by position alone, with no row view, which is enough to fire
        // the list's item-click handling.
        LocationTest.fragment(home, 3).getListView().performItemClick(null, 0, 0);
        // waitForStarted yields the intent the click launched, and start builds the details screen
        // from that intent.
        ActDetailActivity detail = start(ActDetailActivity.class, waitForStarted(ActDetailActivity.class));
        waitFor(() -> "桌游".equals(((TextView) detail.findViewById(R.id.tv_act_detail_title)).getText().toString()));

        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.edt_user_nickname, "owner@example.com");
        type(login, R.id.login_edt_password, "secret123");
        click(login, R.id.btn_login_confirm);
        waitForStarted(HomeActivity.class);
        // This time the details screen is opened directly with the seeded id in the "act" extra
        // rather than through the list.
        ActDetailActivity mine = start(ActDetailActivity.class, new Intent().putExtra("act", actId));
        // The click is made only once the visitors button is shown.
        waitFor(() -> mine.findViewById(R.id.btn_act_visitors).isShown());
        click(mine, R.id.btn_act_visitors);
        ActVisitorsActivity visitors = start(ActVisitorsActivity.class, waitForStarted(ActVisitorsActivity.class));
        waitFor(() -> visitors.getListAdapter().getCount() == 1);
        // The expected uid is looked up from the server by email, so it matches whatever id the
        // server gave the second account.
        assertEquals(Seeds.uid(server, "visitor@example.com"), ((User) visitors.getListAdapter().getItem(0)).uid);
    }
}
