/*
 * Opens the growth tasks from the Me tab after seeding one timeline post for a new user. The test
 * checks the starting credit and energy, that the first task cannot be acted on, and that the
 * third task offers a claim. After the claim, energy goes from 10 to 13 and credit from 60 to 65.
 * The button reads as claimed, and the server's user record holds the new energy.
 */
package com.talribex.swingers.ui.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talribex.swingers.AppTestCase;
import com.talribex.swingers.R;
import com.talribex.swingers.ui.activity.HomeActivity;
import com.talribex.swingers.util.UserSession;

import org.junit.Test;

import apiserver.ServerFixture;

/** J72: growth tasks from the Me tab; the prize of a finished task is claimed. */
public class AwardActivityTest extends AppTestCase {

    @Test
    public void finishedTaskPrizeIsClaimed() throws Exception {
        register("award@example.com", "secret123");
        String uid = UserSession.getInstance().getCurrentUser().uid;
        // The post is seeded before Home opens, so the task list is fetched with it already on the
        // server.
        ServerFixture.addTimeline(server, uid, "第一条动态");
        HomeActivity home = start(HomeActivity.class);
        ((RadioGroup) home.findViewById(R.id.tab_group)).check(R.id.tab_mine);
        click(home, R.id.item_me_award);
        AwardActivity award = start(AwardActivity.class, waitForStarted(AwardActivity.class));

        ListView list = award.findViewById(R.id.lv_data);
        TextView energy = award.findViewById(R.id.tv_energy);
        // The adapter fills asynchronously; three rows are expected.
        waitFor(() -> list.getChildCount() == 3);
        assertEquals("60/100\n人品", ((TextView) award.findViewById(R.id.tv_credit)).getText().toString());
        assertEquals("10/10\n体力", energy.getText().toString());
        // The first task's action button starts disabled.
        assertFalse(list.getChildAt(0).findViewById(R.id.btn_task_action).isEnabled());

        Button claim = list.getChildAt(2).findViewById(R.id.btn_task_action);
        assertEquals("领取", claim.getText().toString());
        claim.performClick();

        // Energy may exceed its maximum: 10/10 plus the prize's 3 reads 13/10.
        waitFor(() -> "13/10\n体力".equals(energy.getText().toString()));
        // Credit rises by 5 with the same claim, from 60 to 65.
        assertEquals("65/100\n人品", ((TextView) award.findViewById(R.id.tv_credit)).getText().toString());
        View claimed = list.getChildAt(2).findViewById(R.id.btn_task_action);
        assertEquals("已领取", ((Button) claimed).getText().toString());
        // The raw user JSON from the server must hold energy_cur 13, so the claim was saved there
        // and not only shown.
        assertTrue(ServerFixture.user(server, uid).contains("\"energy_cur\":13"));
    }
}
