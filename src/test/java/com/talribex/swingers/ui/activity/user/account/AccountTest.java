/*
 * Runs the account flows end to end against the test server: registration by an emailed code,
 * password login, password reset and re-login from a stored token. Mailed codes are read back from
 * the server, and each flow first feeds a wrong code or password to see the rejection, then the
 * right one, checking the signed-in state through Validator, UserSession and AppPrefs.
 */
package com.talribex.swingers.ui.activity.user.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.talribex.swingers.AppTestCase;
import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.presenter.StartupPresenter;
import com.talribex.swingers.provider.pref.AppPrefs;
import com.talribex.swingers.ui.activity.HomeActivity;
import com.talribex.swingers.ui.activity.WebViewActivity;
import com.talribex.swingers.util.UserSession;
import com.talribex.swingers.util.Validator;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Accounts: register by emailed code (J03), log in (J04), reset a forgotten password (J05), token re-login (J06). */
public class AccountTest extends AppTestCase {

    /**
     * The wait lasts until the latest toast text matches exactly.
     */
    private static void waitForToast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String messageOf(Dialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /** A signed-out app on the login screen with the account and password typed in. */
    private static LoginActivity typeLogin(String email, String password) {
        // Signing out first means each login attempt is judged from a signed-out app, even when an
        // earlier step of the same test signed in.
        if (UserSession.getInstance().isLoggedIn()) UserSession.getInstance().logout(app(), null);
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.edt_user_nickname, email);
        type(login, R.id.login_edt_password, password);
        return login;
    }

    @Test
    public void registerByEmailedCodeLandsOnHome() throws Exception {
        RegisterActivity reg = start(RegisterActivity.class);
        click(reg, R.id.btn_get_verify_code);
        // The empty field is caught first, then a malformed one; each dialog is dismissed so
        // latestDialog refers to the next one.
        assertEquals(app().getString(R.string.util_email_empty), messageOf(latestDialog()));
        latestDialog().dismiss();
        type(reg, R.id.edt_email, "new@");
        click(reg, R.id.btn_get_verify_code);
        assertEquals(app().getString(R.string.util_email_invalid), messageOf(latestDialog()));
        latestDialog().dismiss();

        type(reg, R.id.edt_email, "new@example.com");
        click(reg, R.id.btn_get_verify_code);
        // The code is read back from the server's mail record; waitFor hands it back once the
        // lookup gives a value.
        String code = waitFor(() -> server.lastEmailCode("new@example.com"));
        assertFalse(reg.findViewById(R.id.btn_get_verify_code).isEnabled()); // the countdown runs
        latestDialog().dismiss();
        type(reg, R.id.edt_psw, "secret123");
        // Picks a code that cannot be the mailed one: if the mail held 000000 the test types
        // 111111, otherwise 000000, so the rejection toast is certain.
        type(reg, R.id.edt_verify_code, code.equals("000000") ? "111111" : "000000");
        click(reg, R.id.tv_register);
        waitForToast("验证码错误或已过期");

        type(reg, R.id.edt_verify_code, code);
        click(reg, R.id.tv_register);
        // The lambda gives null until the latest dialog has a second button, so the wait ends at
        // the two-button dialog shown after registering, whose positive button is then tapped.
        waitFor(() -> latestDialog().findViewById(android.R.id.button2) != null ? true : null);
        latestDialog().findViewById(android.R.id.button1).performClick();
        waitForStarted(HomeActivity.class);
        assertTrue(Validator.isLoggedIn());
        assertEquals("new@example.com", AppPrefs.getInstance().getUserName());
        // The chat client must also report a login once registration completes.
        waitFor(() -> EMClient.getInstance().isLoggedInBefore());

        // the policy links open the in-app browser
        Spanned policy = (Spanned) ((TextView) reg.findViewById(R.id.tv_policy)).getText();
        // Calls the first clickable span of the policy text directly, the same handler a tap on
        // that link would run.
        policy.getSpans(0, policy.length(), ClickableSpan.class)[0].onClick(reg.findViewById(R.id.tv_policy));
        waitForStarted(WebViewActivity.class);
    }

    @Test
    public void logInWithWrongThenRightPassword() throws Exception {
        register("login@example.com", "secret123");
        LoginActivity login = typeLogin("login@example.com", "wrong123");
        click(login, R.id.btn_login_confirm);
        waitForToast("账号或密码错误");
        assertFalse(Validator.isLoggedIn());

        login = typeLogin("login@example.com", "secret123");
        assertEquals("login@example.com", ((TextView) login.findViewById(R.id.edt_user_nickname)).getText().toString());
        click(login, R.id.btn_login_confirm);
        waitForStarted(HomeActivity.class);
        assertTrue(Validator.isLoggedIn());
    }

    @Test
    public void resetForgottenPasswordByEmailedCode() throws Exception {
        register("forgot@example.com", "secret123");
        typeLogin("forgot@example.com", "");
        FindPasswordActivity find = start(FindPasswordActivity.class);
        type(find, R.id.edt_user_email, "forgot@example.com");
        // Registration already mailed a code to this address; it is kept so the wait below can
        // skip it.
        String registerCode = server.lastEmailCode("forgot@example.com");
        click(find, R.id.btn_get_verify_code);
        // Yields null while the newest mailed code is still the registration one, so only the
        // reset code ends the wait.
        String code = waitFor(() -> {
            String mailed = server.lastEmailCode("forgot@example.com");
            return registerCode.equals(mailed) ? null : mailed;
        });
        latestDialog().dismiss();
        type(find, R.id.edt_user_password, "newpass456");
        type(find, R.id.edt_verify_code, code.equals("000000") ? "111111" : "000000");
        click(find, R.id.btn_find_confirm);
        waitForToast("验证码错误或已过期");
        type(find, R.id.edt_verify_code, code);
        click(find, R.id.btn_find_confirm);
        waitForToast(app().getString(R.string.reset_password_success));

        // After the reset the old password must fail and the new one must reach the home screen.
        click(typeLogin("forgot@example.com", "secret123"), R.id.btn_login_confirm);
        waitForToast("账号或密码错误");
        click(typeLogin("forgot@example.com", "newpass456"), R.id.btn_login_confirm);
        waitForStarted(HomeActivity.class);
    }

    @Test
    public void homeReLogsInWithTheStoredToken() throws Exception {
        register("token@example.com", "secret123");
        // as after a restart: the token is stored, the session in memory is not
        UserSession.getInstance().setLoggedIn(false);
        StartupPresenter.lastLoginTime = 0;
        User before = UserSession.getInstance().getCurrentUser();
        start(HomeActivity.class);
        waitFor(() -> UserSession.getInstance().isLoggedIn());
        // the session was stored again from the server's answer
        assertNotSame(before, UserSession.getInstance().getCurrentUser());
        assertEquals("token@example.com", UserSession.getInstance().getCurrentUser().email);
    }
}
