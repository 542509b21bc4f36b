package com.talribex.swingers.ui.activity.timeline;

import static org.junit.Assert.assertFalse;

import com.talribex.swingers.AppTestCase;
import com.talribex.swingers.R;
import com.talribex.swingers.ui.widget.SwitchView;

import org.junit.Test;

import apiserver.Seeds;

/** J37: a privacy switch is saved as it is toggled; "hide me from nearby" is sent both ways. */
public class PrivacyTest extends AppTestCase {

    @Test
    public void hideFromNearbyIsSavedOnToggle() throws Exception {
        register("private@example.com", "secret123");
        String me = Seeds.uid(server, "private@example.com");
        PrivacySettingActivity privacy = start(PrivacySettingActivity.class);
        SwitchView hide = privacy.findViewById(R.id.sw_visibility);
        assertFalse(hide.isChecked());

        hide.performClick();
        waitFor(() -> Seeds.position(server, me)[2] == 1);
        hide.performClick();
        waitFor(() -> Seeds.position(server, me)[2] == 0);
    }
}
