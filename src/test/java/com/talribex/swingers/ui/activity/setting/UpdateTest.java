/*
 * Publishes version records on the test server and checks two update paths. One is Home's
 * automatic check, whose dialog can skip a version. The other is the About screen's manual check,
 * together with its long-press debug entry. updateDialog polls for the dialog whose message names
 * version 1.0.5.
 */
package com.talribex.swingers.ui.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.talribex.swingers.AppTestCase;
import com.talribex.swingers.R;
import com.talribex.swingers.provider.pref.AppPrefs;
import com.talribex.swingers.ui.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The update check on Home start (J08) and the About screen with its manual check and debug entry (J70). */
public class UpdateTest extends AppTestCase {

    private static Dialog updateDialog() throws Exception {
        return waitFor(() -> {
            Dialog d = latestDialog();
            TextView m = d.findViewById(android.R.id.message);
            // Yields the dialog only once its message names 1.0.5, so an older dialog still on top
            // is not taken for it.
            return m != null && m.getText().toString().contains("1.0.5") ? d : null;
        });
    }

    @Test
    public void homeStartOffersNewerVersionWhichCanBeSkipped() throws Exception {
        register("update@example.com", "secret123");
        server.publishVersion(5, "1.0.5");
        start(HomeActivity.class);
        // button2 is the dialog's negative button, which skips the offered version here.
        updateDialog().findViewById(android.R.id.button2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The skipped version code, 5, is stored.
        assertEquals(5, AppPrefs.getInstance().getVersionCodeNot2Update());
    }

    @Test
    public void aboutShowsVersionChecksForUpdateAndOpensDebug() throws Exception {
        // With version code 0 and an empty name published, the manual check shows the no-update
        // toast.
        server.publishVersion(0, "");
        AboutActivity about = start(AboutActivity.class);
        // The shown version text ends with the installed version name, 1.0.0.
        assertTrue(((TextView) about.findViewById(R.id.tv_version)).getText().toString().endsWith(" 1.0.0"));
        click(about, R.id.item_check_update);
        waitFor(() -> app().getString(R.string.message_update_ignore).equals(ShadowToast.getTextOfLatestToast()));
        server.publishVersion(5, "1.0.5");
        click(about, R.id.item_check_update);
        updateDialog().dismiss();

        // Long-pressing the logo reveals the debug entry, which then opens DebugActivity.
        about.findViewById(R.id.iv_logo).performLongClick();
        assertTrue(about.findViewById(R.id.fl_debug).isShown());
        click(about, R.id.fl_debug);
        waitForStarted(DebugActivity.class);
    }
}
