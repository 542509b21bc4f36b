/*
 * Checks that Splash sends a signed-in user to Home and that Home's tab group and pager stay in
 * step across its three tabs.
 */
package com.talribex.swingers.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import com.talribex.swingers.AppTestCase;
import com.talribex.swingers.R;

import org.junit.Test;

/** The start of a signed-in app: Splash routes to Home (J01), whose shell has three tabs (J09). */
public class HomeTest extends AppTestCase {

    @Test
    public void splashRoutesSignedInUserToHomeWithItsThreeTabs() throws Exception {
        register("home@example.com", "secret123");
        start(SplashActivity.class);
        waitForStarted(HomeActivity.class);

        // Home is started again here, since waitForStarted only confirms the intent Splash sent.
        HomeActivity home = start(HomeActivity.class);
        RadioGroup tabs = home.findViewById(R.id.tab_group);
        ViewPager pager = home.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // Tabs map to pages as discover 0, conversation 1 and mine 2; checking them in reverse
        // order makes each check move the pager.
        tabs.check(R.id.tab_mine);
        assertEquals(2, pager.getCurrentItem());
        tabs.check(R.id.tab_conversation);
        assertEquals(1, pager.getCurrentItem());
        tabs.check(R.id.tab_discover);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(home.findViewById(R.id.pager_tab_strip).isShown());
    }
}
