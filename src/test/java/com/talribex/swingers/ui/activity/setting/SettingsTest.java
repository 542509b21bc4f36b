/*
 * Drives the settings and security screens against the test server: logging out, setting the lock
 * and decoy passwords, saving the decoy note, changing email and password, deleting the account
 * and clearing the cache. Helpers type four-digit codes and press dialog buttons, then idle the
 * main looper so the listeners have run. Another helper logs in through the login form after
 * signing out. Tests share one JVM, so several begin by signing out or by waiting on the chat
 * client's own login state before they act.
 */
package com.talribex.swingers.ui.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.talribex.swingers.AppTestCase;
import com.talribex.swingers.R;
import com.talribex.swingers.ui.activity.DialogActivity;
import com.talribex.swingers.ui.activity.HomeActivity;
import com.talribex.swingers.ui.activity.ShareImageActivity;
import com.talribex.swingers.ui.activity.user.account.LoginActivity;
import com.talribex.swingers.ui.activity.user.account.WelcomeActivity;
import com.talribex.swingers.util.AccountManager;
import com.talribex.swingers.util.UserSession;
import com.talribex.swingers.util.Validator;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** Settings and security from the Me tab: J07, J62, J63, J65–J69 (J64 in UnlockTest). */
public class SettingsTest extends AppTestCase {

    /**
     * This runs before every test, so the property always holds the base URL of the current test's
     * server.
     */
    @Before
    public void imHost() {
        // the IM stand-in keeps the first Application of the JVM, whose stored host is gone
        System.setProperty("im.host", server.baseUrl());
    }

    /**
     * Toasts appear after asynchronous work, so the latest toast text is polled until it equals
     * the expected text.
     */
    private static void waitForToast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Assumes the view with this id is a TextView and returns its text as a String.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Types four digits into the lock password boxes. */
    private static void digits(Activity a, String code) {
        // Each box takes one character. The code needs at least four characters, or substring
        // throws. With "1234", "1" goes into the first box and "4" into the last.
        int[] boxes = {R.id.edt_lock_digit1, R.id.edt_lock_digit2, R.id.edt_lock_digit3, R.id.edt_lock_digit4};
        for (int i = 0; i < 4; i++) type(a, boxes[i], code.substring(i, i + 1));
    }

    /** Presses a button of the dialog on top; its listener runs on the main looper. */
    private static void press(int button) throws Exception {
        latestDialog().findViewById(button).performClick();
        // Idling runs every task queued on the main looper, so the dialog's action has finished
        // before press returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void signOut() {
        // Logging out only when a session exists lets signOut be called any number of times, even
        // when no one is logged in.
        if (UserSession.getInstance().isLoggedIn()) UserSession.getInstance().logout(app(), null);
    }

    /** Signs out and logs in again through the login screen; a toast tells a failure. */
    private static void logIn(String email, String password) {
        // Signing out first makes the login go through the form rather than reuse a session.
        signOut();
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.edt_user_nickname, email);
        type(login, R.id.login_edt_password, password);
        // The click only submits the form. Callers wait for the outcome themselves, such as Home
        // starting or an error toast.
        click(login, R.id.btn_login_confirm);
    }

    private static HomeActivity meTab() {
        HomeActivity home = start(HomeActivity.class);
        ((RadioGroup) home.findViewById(R.id.tab_group)).check(R.id.tab_mine);
        return home;
    }

    @Test
    public void logOutFromMeTabReturnsToWelcome() throws Exception {
        signOut(); // earlier sessions of this JVM
        // The chat client keeps a login apart from the user session, so it is logged out
        // separately and awaited.
        if (EMClient.getInstance().isLoggedInBefore()) EMClient.getInstance().logout(true, null);
        waitFor(() -> !EMClient.getInstance().isLoggedInBefore());
        register("out@example.com", "secret123");
        // Registering also logs in to chat. Waiting for that here gives the later check that
        // logout ended it something to test.
        waitFor(() -> EMClient.getInstance().isLoggedInBefore());
        click(meTab(), R.id.item_me_logout);
        // Confirms the logout dialog.
        press(android.R.id.button1);
        waitForStarted(WelcomeActivity.class);
        // Both the app session and the chat login must be gone.
        assertFalse(Validator.isLoggedIn());
        assertFalse(EMClient.getInstance().isLoggedInBefore());
    }

    @Test
    public void setLockPasswordTwiceAndLockTime() throws Exception {
        LockPasswordSettingActivity a = start(LockPasswordSettingActivity.class);
        // The second code differs from the first ("1234" then "1235"), so the screen shows the
        // mismatch tip instead of accepting.
        digits(a, "1234");
        digits(a, "1235");
        assertEquals(app().getString(R.string.settings_lock_password_diff), text(a, R.id.tv_lock_setting_tip));
        // A matching pair follows, after which the lock time picker dialog appears.
        digits(a, "1234");
        digits(a, "1234");
        press(android.R.id.button1); // the lock time picker: every time
        click(a, R.id.btn_lock_setting_save);
        // After saving, the decoy-password screen comes next.
        waitForStarted(LockFakePasswordActivity.class);
        assertTrue(AccountManager.getInstance().isLockPassword("1234"));
        // The choice made in the picker is stored as zero minutes.
        assertEquals(0, AccountManager.getInstance().getLockMinutes());
        // The share-image entry point is expected to be disabled once a lock is set.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app().getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app(), ShareImageActivity.class)));
    }

    @Test
    public void setDecoyPasswordOtherThanLockPassword() throws Exception {
        // The lock password is set directly, so the decoy screen has a value to compare against.
        AccountManager.getInstance().setLockPassword("1234");
        LockFakePasswordActivity a = start(LockFakePasswordActivity.class);
        // A decoy equal to the lock password is refused, and the tip shows the refusal text.
        digits(a, "1234");
        assertEquals("伪装密码不能与解锁密码相同", text(a, R.id.tv_tip));
        // A different code entered twice is accepted, and saving closes the screen.
        digits(a, "5678");
        digits(a, "5678");
        click(a, R.id.btn_save);
        assertTrue(a.isFinishing());
        assertTrue(AccountManager.getInstance().isFakePassword("5678"));
    }

    @Test
    public void decoyNoteIsSavedEncryptedAndReadBack() throws Exception {
        NoteActivity note = start(NoteActivity.class);
        // The note mixes non-ASCII characters with an ASCII marker that the raw file can be
        // searched for.
        type(note, R.id.content, "秘密 note 42");
        click(note, R.id.btn_note_save);
        // Confirms the dialog shown after saving.
        press(android.R.id.button1);
        assertTrue(note.isFinishing());
        // Decoding as ISO-8859-1 maps each byte to one char, so any file content becomes a String
        // that can be searched for the ASCII marker.
        String stored = new String(Files.readAllBytes(new File(app().getFilesDir(), "objects/note").toPath()), "ISO-8859-1");
        // The marker is absent from the raw bytes, so the note is not stored as plain text. A
        // fresh NoteActivity showing the full text proves it is read back intact.
        assertFalse(stored.contains("note 42"));
        assertEquals("秘密 note 42", text(start(NoteActivity.class), R.id.content));
    }

    @Test
    public void changeEmailByCodeThenLogInWithIt() throws Exception {
        register("old@example.com", "secret123");
        AccountSafeActivity safe = start(AccountSafeActivity.class);
        // The account screen shows the email the user registered with.
        assertEquals("old@example.com", text(safe, R.id.tv_email));
        click(safe, R.id.item_email);
        // Only checks that the email item launches the modify screen, which is then started
        // directly.
        waitForStarted(ModifyEmailActivity.class);

        ModifyEmailActivity a = start(ModifyEmailActivity.class);
        type(a, R.id.edt_modify_email_new, "fresh@example.com");
        click(a, R.id.btn_modify_email_get_code);
        // The code is taken from the server's record of the last code mailed to the new address.
        // waitFor polls until that record exists.
        String code = waitFor(() -> server.lastEmailCode("fresh@example.com"));
        // Requesting a code shows a dialog, which is dismissed before the form is filled.
        latestDialog().dismiss();
        type(a, R.id.edt_modify_email_code, code);
        type(a, R.id.edt_modify_email_password, "secret123");
        click(a, R.id.tv_toolbar_done);
        waitForToast(app().getString(R.string.modify_success));

        // Reaching Home after logging in with the new address shows the change took effect on the
        // server.
        logIn("fresh@example.com", "secret123");
        waitForStarted(HomeActivity.class);
    }

    @Test
    public void changePasswordRefusesWrongOldOne() throws Exception {
        register("pwd@example.com", "secret123");
        ModifyPasswordActivity a = start(ModifyPasswordActivity.class);
        // The wrong old password brings an error toast. The new password stays typed, so the retry
        // only corrects the old one.
        type(a, R.id.edt_modify_old_password, "wrong123");
        type(a, R.id.edt_modify_new_password, "newpass456");
        click(a, R.id.tv_toolbar_done);
        waitForToast("密码错误");
        type(a, R.id.edt_modify_old_password, "secret123");
        click(a, R.id.tv_toolbar_done);
        waitForToast(app().getString(R.string.modify_success));

        // Logging in with the new password reaching Home proves it replaced the old one.
        logIn("pwd@example.com", "newpass456");
        waitForStarted(HomeActivity.class);
    }

    @Test
    public void deleteAccountWithReasonAndPassword() throws Exception {
        register("gone@example.com", "secret123");
        start(HomeActivity.class);
        // Waits for the chat connection, since the deletion is later seen through the chat
        // session.
        waitFor(() -> EMClient.getInstance().isConnected());
        AccountDestroyActivity a = start(AccountDestroyActivity.class);
        // Pressing before ticking the read box shows the statement dialog instead of submitting.
        click(a, R.id.button);
        assertEquals(app().getString(R.string.message_read_account_destroy_statement),
                ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString());
        latestDialog().dismiss();
        click(a, R.id.cb_read);
        type(a, R.id.edt_reason, "不再使用");
        type(a, R.id.edt_password, "secret123");
        click(a, R.id.button);
        // Checks that a message view exists as well as its text, since the latest dialog may
        // briefly be one without a message.
        waitFor(() -> latestDialog().findViewById(android.R.id.message) != null
                && app().getString(R.string.account_destroy_success).equals(
                ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString()));
        press(android.R.id.button1);
        // Confirming the success dialog closes the screen.
        assertTrue(a.isFinishing());
        // the removed account's chat session hears 207 and the app signs out
        assertEquals("您的聊聊账号已被删除，如有疑问请联系客服。",
                waitForStarted(DialogActivity.class).getStringExtra("key_content"));
        // Waits until the session no longer holds a user id.
        waitFor(() -> !UserSession.getInstance().hasUserId());

        logIn("gone@example.com", "secret123");
        // The deleted account can no longer log in, and the login screen shows the
        // wrong-credentials toast.
        waitForToast("账号或密码错误");
    }

    @Test
    public void clearCacheShowsSizeBeforeAndAfter() throws Exception {
        register("cache@example.com", "secret123");
        try (FileOutputStream out = new FileOutputStream(new File(app().getCacheDir(), "cached.bin"))) {
            // Writes 2 MiB plus 100 bytes (2,097,252 bytes), which the Me tab is expected to show
            // as 2MB.
            out.write(new byte[2 * 1024 * 1024 + 100]);
        }
        HomeActivity home = meTab();
        waitFor(() -> "2MB".equals(text(home, R.id.tv_me_cache_size)));
        click(home, R.id.item_me_clear_cache);
        // After clearing, the size reads 0MB and the written file is gone.
        waitFor(() -> "0MB".equals(text(home, R.id.tv_me_cache_size)));
        assertFalse(new File(app().getCacheDir(), "cached.bin").exists());
    }
}
