/*
 * Routing activity with no screen of its own: it decides where the user goes and then finishes.
 * When launched with the timeline action, initRestoreState notes whether an instance is already on
 * ActivityStack. onCreate then does one of three things: it finishes straight away, sends a
 * logged-out user to LoginActivity, or forwards a logged-in user to TimelinePublicActivity with
 * the same action.
 */
package com.talribex.swingers.ui.activity.timeline;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talribex.swingers.R;
import com.talribex.swingers.presenter.BasePresenter;
import com.talribex.swingers.ui.activity.user.account.LoginActivity;
import com.talribex.swingers.ui.base.BaseActivity;
import com.talribex.swingers.util.AccountManager;
import com.talribex.swingers.util.ActivityStack;
import com.talribex.swingers.util.IntentUtils;
import com.talribex.swingers.util.Validator;
import com.talribex.swingers.util.VersionUtils;

/*
 * Entrance activity of timeline
 * It redirects to LoginActivity when a user is not logged in
 * */
@Deprecated
public class PreparePublicTimelineActivity extends BaseActivity {
    /**
     * Set only by initRestoreState, and stays false for any launch without the timeline action.
     */
    private boolean alreadyRunning = false;

    @Override
    protected void initRestoreState(Bundle savedInstanceState) {
        super.initRestoreState(savedInstanceState);

        if (VersionUtils.isAtLeast(Build.VERSION_CODES.O)) {
            IntentUtils.fixOrientation(this);
        }

        Intent intent = getIntent();
        if ("com.talribex.swingers.action_timeline".equals(intent.getAction())) {
            // Any PreparePublicTimelineActivity found in the stack counts, and the loop stops at
            // the first match.
            for (Activity a : ActivityStack.getInstance().getActivities()) {
                if (a instanceof PreparePublicTimelineActivity) {
                    alreadyRunning = true;
                    break;
                }
            }
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /**
     * With no content view and no presenter, the root is just the activity_prepare_timeline
     * layout, inflated without a parent.
     */
    @Override
    protected ViewGroup inflateRootView(LayoutInflater inflater, Bundle savedInstanceState) {
        return (ViewGroup) inflater.inflate(R.layout.activity_prepare_timeline, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (alreadyRunning) {
            finish();
            return;
        }

        if (!Validator.isLoggedIn()) {
            Intent intent = new Intent(this, LoginActivity.class);
            // CLEAR_TOP with NEW_TASK starts login in a new task and clears activities above an
            // existing LoginActivity instance.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            // Pending account work is handed over after this activity has already called finish.
            if (AccountManager.getInstance().hasPending()) {
                AccountManager.getInstance().handlePending(this);
            }
        } else {
            Intent intent = new Intent(this, TimelinePublicActivity.class);
            intent.setAction("com.talribex.swingers.action_timeline");
            startActivity(intent);
            finish();
        }
    }
}
