/*
 * Registers a user and opens the invite screen from the Me tab. It checks that a single invite
 * URL, built from the server's base address and the user's uid, is shown, copied to the clipboard
 * and passed to a share chooser. The expected URL is built first so that every later step compares
 * against the same string.
 */
package com.talribex.swingers.ui.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talribex.swingers.AppTestCase;
import com.talribex.swingers.R;
import com.talribex.swingers.ui.activity.HomeActivity;
import com.talribex.swingers.util.UserSession;

import org.junit.Test;

/** J73: my invite link from the Me tab is shown, copied and offered for sharing. */
public class MyInviteActivityTest extends AppTestCase {

    @Test
    public void inviteLinkIsShownCopiedAndShared() throws Exception {
        register("invite@example.com", "secret123");
        // For a uid of 7, the expected text is the base URL followed by the query string ending in
        // uid=7.
        String url = server.baseUrl() + "?g=SWG&m=Html&a=invite&uid=" + UserSession.getInstance().getCurrentUser().uid;
        HomeActivity home = start(HomeActivity.class);
        ((RadioGroup) home.findViewById(R.id.tab_group)).check(R.id.tab_mine);
        click(home, R.id.item_me_invite);
        MyInviteActivity invite = start(MyInviteActivity.class, waitForStarted(MyInviteActivity.class));

        TextView shown = invite.findViewById(R.id.tv_invite_url);
        // The URL is filled in asynchronously, so the text view is polled instead of read once.
        waitFor(() -> url.equals(shown.getText().toString()));
        click(invite, R.id.btn_copy_invite_url);
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // After copying, a dialog appears, and its positive button (button1) leads to sharing.
        latestDialog().findViewById(android.R.id.button1).performClick();
        // Each poll takes the next started intent. The lambda yields null until a chooser intent
        // comes up, and that intent is what waitFor hands back.
        Intent chooser = waitFor(() -> {
            Intent next = shadowOf(app()).getNextStartedActivity();
            return next != null && Intent.ACTION_CHOOSER.equals(next.getAction()) ? next : null;
        });
        // The chooser wraps the real send intent in EXTRA_INTENT, and that intent's EXTRA_TEXT
        // must equal the invite URL.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(url, send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
