package com.talribex.swingers;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.talribex.swingers.launch.AppSession;
import com.talribex.swingers.provider.pref.AppPrefs;
import com.talribex.swingers.ui.activity.HomeActivity;
import com.talribex.swingers.ui.activity.user.account.RegisterActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import apiserver.ApiServer;

/**
 * Base of the app's tests: one API server stand-in per test JVM, stored as the app host before each
 * test, and the manifest's providers set up as the OS would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static ApiServer server;

    @Before
    public void startApp() throws Exception {
        if (server == null) {
            server = new ApiServer().start(0);
        }
        AppPrefs.getInstance().setAppHost(server.baseUrl());
        AppSession.installProviders(app());
        // a user who allows what the app asks for
        shadowOf(app()).grantPermissions(app().getPackageManager().getPackageInfo(app().getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return Robolectric.buildActivity(cls, new Intent(app(), cls)).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent.setClass(app(), cls)).setup().get();
    }

    /**
     * Runs the main looper and lets background work go on until the condition holds (20 s at most); a
     * condition that meets a view or adapter not made yet (NullPointerException) is not met yet.
     */
    protected static <T> T waitFor(Callable<T> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        NullPointerException notYet = null;
        while (System.currentTimeMillis() < end) {
            try {
                T value = condition.call();
                if (value != null && !Boolean.FALSE.equals(value)) return value;
            } catch (NullPointerException e) {
                notYet = e;
            }
            AppSession.idle(50);
        }
        throw new AssertionError("condition not met in time", notYet);
    }

    /** The next activity the app started whose class is the given one, skipping others. */
    protected static Intent waitForStarted(final Class<? extends Activity> cls) throws Exception {
        return waitFor(() -> {
            Intent next;
            while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName())) {
                    return next;
                }
            }
            return null;
        });
    }

    /** The dialog on screen now, or null. */
    protected static Dialog showingDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    protected static Dialog latestDialog() throws Exception {
        return waitFor(AppTestCase::showingDialog);
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull("no view " + a.getResources().getResourceEntryName(id), v);
        v.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Registers a new account through the register screen, as a user would, with the code the stand-in
     * mailed; the app is then signed in.
     */
    protected static void register(String email, String password) throws Exception {
        RegisterActivity a = start(RegisterActivity.class);
        type(a, R.id.edt_email, email);
        click(a, R.id.btn_get_verify_code);
        String code = waitFor(() -> server.lastEmailCode(email));
        latestDialog().dismiss();
        type(a, R.id.edt_verify_code, code);
        type(a, R.id.edt_psw, password);
        click(a, R.id.tv_register);
        waitFor(() -> {
            Dialog d = showingDialog();
            return d != null && d.findViewById(android.R.id.button1) != null
                    && d.findViewById(android.R.id.button2) != null ? d : null;
        }).findViewById(android.R.id.button1).performClick();
        waitForStarted(HomeActivity.class);
    }
}
