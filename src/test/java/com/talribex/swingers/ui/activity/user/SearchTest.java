/*
 * Exercises both search screens reached from SearchMainActivity against seeded users: a nickname
 * query that finds its match and falls back to the empty state once cleared, and a condition
 * search paged ten rows at a time behind a load-more footer.
 */
package com.talribex.swingers.ui.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.talribex.swingers.AppTestCase;
import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.ui.activity.act.SameCityUserListActivity;

import org.junit.Test;

import apiserver.Seeds;

/** J14 search by nickname and J15 users by conditions, both reached from the search entry screen. */
public class SearchTest extends AppTestCase {

    @Test
    public void searchByNicknameFindsTheUserAndAnEmptyQueryShowsNothing() throws Exception {
        Seeds.user(server, "Bella", 1, 31.2, 121.5);
        register("search@example.com", "secret123");
        click(start(SearchMainActivity.class), R.id.tv_find_by_account);
        SearchUserActivity search = start(SearchUserActivity.class, waitForStarted(SearchUserActivity.class));
        ListView list = search.findViewById(R.id.list_view);
        type(search, R.id.today_edt_content, "bel");
        // The lambda yields null until the list has a row, so the wait ends with the first result,
        // which must be the user seeded as Bella.
        User found = waitFor(() -> list.getCount() > 0 ? (User) list.getItemAtPosition(0) : null);
        assertEquals("Bella", found.nickname);

        type(search, R.id.today_edt_content, "");
        waitFor(() -> search.findViewById(R.id.tv_empty_text).isShown());
        // The empty state passes whether the screen hides the list or leaves it visible with no
        // rows.
        assertTrue(list.getVisibility() != View.VISIBLE || list.getCount() == 0);
    }

    @Test
    public void sameCitySearchListsMatchesByPages() throws Exception {
        for (int i = 0; i < 12; i++) Seeds.user(server, "SH" + i, 4, 31.2, 121.5);
        // Twelve users share one seeded type and Man has another; the female search below must
        // list only the twelve, which the 12 + 1 count later confirms.
        Seeds.user(server, "Man", 2, 31.2, 121.5);
        register("city@example.com", "secret123");
        click(start(SearchMainActivity.class), R.id.tv_find_by_condition);
        SameCityUserListActivity same = start(SameCityUserListActivity.class, waitForStarted(SameCityUserListActivity.class));
        type(same, R.id.edt_min_age, "20");
        type(same, R.id.edt_max_age, "50");
        type(same, R.id.edt_search_province, "上海");
        type(same, R.id.edt_search_city, "上海");
        click(same, R.id.rb_search_female);
        click(same, R.id.btn_search_users);
        ListView list = same.findViewById(R.id.lv_same_city_users);
        // A first page of ten rows plus the footer view gives an adapter count of 11.
        waitFor(() -> list.getAdapter().getCount() == 10 + 1);
        View more = list.getAdapter().getView(10, null, list); // the footer
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        waitFor(() -> list.getAdapter().getCount() == 12 + 1);
        // Position 11 is the last of the twelve rows, so the second page appended its two rows
        // after the first ten in seed order.
        assertEquals("SH11", ((User) list.getItemAtPosition(11)).nickname);
    }
}
