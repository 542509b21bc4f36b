/*
 * Seeds users, posts and greetings on the test server and drives the dynamics list screens. It
 * covers deleting one of my own posts, greeting another user's post, commenting on it and
 * reporting it, plus listing the greetings on my posts. Rows are built by calling the adapter's
 * getView and clicking inside them, and dialog lists are driven by item clicks. Server state is
 * read back through Seeds as joined strings. In greeting records the third field is 7 for a greet
 * and 0 for a comment.
 */
package com.talribex.swingers.ui.activity.timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.talribex.swingers.AppTestCase;
import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.Dynamic;
import com.talribex.swingers.model.entity.TimelineGreet;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.ui.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import apiserver.Seeds;

/** A user's dynamics (J31) and what can be done with one: delete mine (J35), greet (J32), comment (J33), report (J34); greetings received (J36). */
public class UserDynamicsTest extends AppTestCase {

    /**
     * Opens Home, switches to the Me tab and clicks the given item. It then starts the screen from
     * the intent that item fired and returns it typed as the requested class.
     */
    private static <T extends android.app.Activity> T fromMeTab(int item, Class<T> screen) throws Exception {
        HomeActivity home = start(HomeActivity.class);
        ((RadioGroup) home.findViewById(R.id.tab_group)).check(R.id.tab_mine);
        click(home, item);
        return start(screen, waitForStarted(screen));
    }

    /** Clicks a view of the row at position, as the list would show it. */
    private static void clickInRow(UserDynamicListActivity list, int position, int id) {
        ListAdapter rows = list.getListAdapter();
        // A fresh row view from the adapter is used instead of a laid-out child, so clicks work
        // even when the list has not been measured.
        rows.getView(position, null, list.getListView()).findViewById(id).performClick();
    }

    private static void chooseItem(int index) throws Exception {
        ListView items = ((AlertDialog) latestDialog()).getListView();
        // The dialog's list gets an item click with the index as both position and id.
        items.performItemClick(items.getChildAt(index), index, index);
    }

    @Test
    public void myDynamicsAreListedAndOneCanBeDeleted() throws Exception {
        register("mine@example.com", "secret123");
        String me = Seeds.uid(server, "mine@example.com");
        Seeds.post(server, me, "first");
        // Seeded in order, "second" is the newer post.
        Seeds.post(server, me, "second");
        UserDynamicListActivity list = fromMeTab(R.id.item_me_dynamics, UserDynamicListActivity.class);
        waitFor(() -> list.getListAdapter().getCount() == 2);
        // The newest post comes first.
        assertEquals("second", ((Dynamic) list.getListAdapter().getItem(0)).ext_timeline.content);
        // Built with getView, the row's greet button is hidden on my own post.
        assertEquals(View.GONE, list.getListAdapter().getView(0, null, list.getListView())
                .findViewById(R.id.tv_dynamic_greet).getVisibility()); // no greet on my own

        // The more button on my own post brings a confirm dialog whose positive button deletes it.
        clickInRow(list, 0, R.id.tv_dynamic_more);
        latestDialog().findViewById(android.R.id.button1).performClick();
        waitFor(() -> list.getListAdapter().getCount() == 1);
        // The remaining record is "first" with 0 in the second field and no position, as seeded.
        assertEquals(Arrays.asList("first|0|0.0|0.0"), Seeds.posts(server, me));
    }

    @Test
    public void anotherUsersDynamicCanBeGreetedCommentedAndReported() throws Exception {
        // Seeds another user with a type and position and returns their uid.
        String alex = Seeds.user(server, "Alex", 1, 31.2, 121.5);
        String post = Seeds.post(server, alex, "今晚有人一起吃饭吗");
        register("guest@example.com", "secret123");
        String me = Seeds.uid(server, "guest@example.com");
        // Only uid and nickname are filled, which is what the list screen is given in its "user"
        // extra.
        User author = new User();
        author.uid = alex;
        author.nickname = "Alex";
        UserDynamicListActivity list = start(UserDynamicListActivity.class, new Intent().putExtra("user", author));
        waitFor(() -> list.getListAdapter().getCount() == 1);

        clickInRow(list, 0, R.id.tv_dynamic_greet);
        // The row's dynamic becomes liked once the server accepts the greet.
        waitFor(() -> ((Dynamic) list.getListAdapter().getItem(0)).isLiked);
        assertEquals(list.getString(R.string.dynamic_greeted), ShadowToast.getTextOfLatestToast());
        // The greet record holds sender, receiver, kind 7, post id and empty content.
        assertTrue(Seeds.greets(server).contains(me + "|" + alex + "|7|" + post + "|"));

        clickInRow(list, 0, R.id.tv_dynamic_more);
        // The first item of the more menu opens the comment screen.
        chooseItem(0);
        CommentTimelineActivity comment = start(CommentTimelineActivity.class, waitForStarted(CommentTimelineActivity.class));
        type(comment, R.id.content, "我也想去");
        click(comment, R.id.post);
        waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // The comment is recorded with kind 0 and the typed text as content.
        assertTrue(Seeds.greets(server).contains(me + "|" + alex + "|0|" + post + "|我也想去"));

        clickInRow(list, 0, R.id.tv_dynamic_more);
        // The second menu item opens a second list, whose second entry is picked next, after which
        // the report is sent.
        chooseItem(1);
        chooseItem(1);
        waitFor(() -> list.getString(R.string.dynamic_report_done).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void greetingsOnMyDynamicsAreListed() throws Exception {
        register("greeted@example.com", "secret123");
        String me = Seeds.uid(server, "greeted@example.com");
        // Seeds a user who greets my seeded post with "hello". The inner calls run first and
        // supply the sender uid and post id.
        Seeds.greet(server, Seeds.user(server, "Bella", 4, 31.2, 121.5), me, Seeds.post(server, me, "my post"), "hello");
        TimelineGreetListActivity greets = fromMeTab(R.id.item_me_greets, TimelineGreetListActivity.class);
        waitFor(() -> greets.getListAdapter().getCount() == 1);
        TimelineGreet greet = (TimelineGreet) greets.getListAdapter().getItem(0);
        assertEquals("Bella", greet.user.nickname);
        // The row shows the greeting text together with the text of the post it refers to.
        View row = greets.getListAdapter().getView(0, null, greets.getListView());
        assertEquals("hello", ((TextView) row.findViewById(R.id.tv_item_info)).getText().toString());
        assertEquals("my post", ((TextView) row.findViewById(R.id.tv_timeline_content)).getText().toString());
    }
}
