/*
 * Registers a user, seeds three other users on the test server and opens the stranger-invite
 * screen from the Me tab. The test fills the filter dialog that the screen shows and confirms it
 * with the dialog's positive button. It then reads the list adapter and checks that exactly one
 * seeded user passed the filter.
 */
package com.talribex.swingers.ui.activity.setting;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.talribex.swingers.AppTestCase;
import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.StrangeUser;
import com.talribex.swingers.ui.activity.HomeActivity;

import org.junit.Test;

import apiserver.ServerFixture;

/** J74: strangers to invite, filtered by age, province, city and type. */
public class InviteStrangerActivityTest extends AppTestCase {

    @Test
    public void strangersAreFilteredByAgeAndCity() throws Exception {
        register("stranger@example.com", "secret123");
        // The first seeded user matches every filter. The second differs only by birth year, which
        // puts them far above a maximum age of 40. The third differs only by city. One match
        // therefore shows that age and city both filter.
        ServerFixture.otherUser(server, "阿强", 2, "1990-03-01", "广东", "深圳");
        ServerFixture.otherUser(server, "老张", 2, "1960-03-01", "广东", "深圳");
        ServerFixture.otherUser(server, "小周", 2, "1992-03-01", "广东", "广州");
        HomeActivity home = start(HomeActivity.class);
        ((RadioGroup) home.findViewById(R.id.tab_group)).check(R.id.tab_mine);
        click(home, R.id.item_me_invite_stranger);
        // The screen is started from the intent that the Me tab item fired, so the activity under
        // test is the one the tab opened.
        InviteStrangerActivity a = start(InviteStrangerActivity.class, waitForStarted(InviteStrangerActivity.class));

        // The filter dialog opens by itself when the screen starts, and latestDialog picks it up.
        Dialog d = latestDialog();
        ((NumberPicker) d.findViewById(R.id.np_min_age)).setValue(25);
        ((NumberPicker) d.findViewById(R.id.np_max_age)).setValue(40);
        ((EditText) d.findViewById(R.id.edt_province)).setText("广东");
        ((EditText) d.findViewById(R.id.edt_city)).setText("深圳");
        ((RadioGroup) d.findViewById(R.id.rg_type)).check(R.id.rb_type_single_man);
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        ListView list = a.getListView();
        // The adapter count includes header and footer views, so exactly one data row means the
        // count equals the headers plus one plus the footers.
        waitFor(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + 1 + list.getFooterViewsCount());
        // The first data row sits right after the headers, at an index equal to the header count.
        StrangeUser found = (StrangeUser) list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals("阿强", found.nickname);
    }
}
