package com.talribex.swingers.util;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.talribex.swingers.SwingersApplication;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.ui.activity.user.account.WelcomeActivity;

/**
 * Central handling of the answers every screen treats alike: 401 (the session is no longer valid:
 * sign out and go back to the welcome screen) and 405 (the server certificate changed). Returns
 * true when the response was handled here, so the caller shows nothing more.
 */
public class ResponseUtil {

    private static final int CODE_NOT_LOGGED_IN = 401;
    private static final int CODE_CERT_CHANGED = 405;

    public static boolean handleError(HttpResponse response) {
        if (response == null) {
            return false;
        }
        final SwingersApplication app = SwingersApplication.getInstance();
        if (response.getCode() == CODE_NOT_LOGGED_IN) {
            final String msg = response.getMsg();
            app.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (!UserSession.getInstance().hasUserId()) {
                        // Already signed out by an earlier answer.
                        return;
                    }
                    if (!TextUtils.isEmpty(msg)) {
                        Toast.makeText(app, msg, Toast.LENGTH_SHORT).show();
                    }
                    UserSession.getInstance().logout(app, null);
                    ActivityStack.getInstance().finishAll();
                    Intent intent = new Intent(app, WelcomeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    app.startActivity(intent);
                }
            });
            return true;
        }
        if (response.getCode() == CODE_CERT_CHANGED) {
            app.showAlertDialog();
            return true;
        }
        return false;
    }
}
