/*
 * Covers a signed-out start: Splash sends a new user to Welcome and keeps the stored host, a TLS
 * handshake failure deletes the pinned certificate file without closing the screen, and Welcome's
 * buttons open Login and Register.
 */
package com.talribex.swingers.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talribex.swingers.AppTestCase;
import com.talribex.swingers.R;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.net.storage.StoragePaths;
import com.talribex.swingers.net.subscriber.LoadingObserver;
import com.talribex.swingers.provider.pref.AppPrefs;
import com.talribex.swingers.ui.activity.user.account.LoginActivity;
import com.talribex.swingers.ui.activity.user.account.RegisterActivity;
import com.talribex.swingers.ui.activity.user.account.WelcomeActivity;

import org.junit.Test;

import java.io.File;

import javax.net.ssl.SSLHandshakeException;

/** The start of a signed-out app: Splash routing (J01, J79) and the Welcome screen (J02). */
public class StartTest extends AppTestCase {

    @Test
    public void splashRoutesNewUserToWelcomeAndKeepsTheStoredHost() throws Exception {
        // With no account registered, Splash routes to Welcome.
        start(SplashActivity.class);
        waitForStarted(WelcomeActivity.class);
        // the host list can't be reached here: the stored host stays
        assertEquals(server.baseUrl(), AppPrefs.getInstance().getAppHost());
    }

    @Test
    public void tlsFailureDropsThePinnedCertificateAndTheScreenStays() throws Exception {
        File cert = new File(StoragePaths.getCertPath(app()));
        cert.getParentFile().mkdirs();
        // createNewFile returning true proves the file did not exist before, so its later absence
        // comes from the error handling.
        assertTrue(cert.createNewFile());
        WelcomeActivity welcome = start(WelcomeActivity.class);
        // An observer tied to Welcome is built only to feed it an error; its success handler is
        // left empty.
        new LoadingObserver<HttpResponse>(welcome) {
            @Override
            public void onSuccess(HttpResponse response) {
            }
        }.onError(new SSLHandshakeException("certificate changed"));
        // The SSL handshake error deletes the pinned certificate file.
        assertFalse(cert.exists());
        assertFalse(welcome.isFinishing());
    }

    @Test
    public void welcomeOpensLoginAndRegister() throws Exception {
        WelcomeActivity welcome = start(WelcomeActivity.class);
        click(welcome, R.id.btn_login);
        waitForStarted(LoginActivity.class);
        // Welcome is still live after opening Login, so its Register button can be clicked in the
        // same test.
        click(welcome, R.id.btn_register);
        waitForStarted(RegisterActivity.class);
    }
}
