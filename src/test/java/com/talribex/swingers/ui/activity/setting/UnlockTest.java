/*
 * Sets lock and decoy passwords, then drives the process lifecycle to mimic leaving and returning
 * to the app. It checks that the lock screen appears, rejects a wrong code and finishes on the
 * real code. It also checks that the decoy code opens the note screen. The keypad helper finds
 * each digit button by a resource name built from the digit.
 */
package com.talribex.swingers.ui.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.talribex.swingers.AppTestCase;
import com.talribex.swingers.R;
import com.talribex.swingers.util.AccountManager;

import org.junit.Test;

/**
 * The lock screen on return to the app (J64). Alone in its class: the app's lock monitor keeps the
 * first Application of the JVM.
 */
public class UnlockTest extends AppTestCase {

    private static void keypad(LockActivity lock, String code) {
        for (char c : code.toCharArray()) {
            // The id is looked up by name, so for the digit 7 it is the id named btn_number_7.
            click(lock, lock.getResources().getIdentifier("btn_number_" + c, "id", lock.getPackageName()));
        }
    }

    @Test
    public void lockShowsOnReturnAndTakesRealOrDecoyPassword() throws Exception {
        register("lock@example.com", "secret123");
        AccountManager.getInstance().setLockPassword("1234");
        AccountManager.getInstance().setFakePassword("5678");
        // A lock time of zero is the same value the "every time" choice stores in SettingsTest.
        AccountManager.getInstance().setLockTime(0);
        // the app goes to the background and comes back
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        // Stop is sent before start, so the registry passes through the stopped state before
        // starting again.
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        waitForStarted(LockActivity.class);

        LockActivity lock = start(LockActivity.class);
        // A wrong four-digit code keeps the screen open and clears the entered digits.
        keypad(lock, "9999");
        assertFalse(lock.isFinishing());
        assertEquals("", ((TextView) lock.findViewById(R.id.tv_password)).getText().toString());
        // The real code finishes the screen and clears the locked state.
        keypad(lock, "1234");
        assertTrue(lock.isFinishing());
        assertFalse(AccountManager.getInstance().isLocked());

        // On a new lock screen, the decoy code leads to the note screen instead of unlocking.
        keypad(start(LockActivity.class), "5678");
        waitForStarted(NoteActivity.class);
    }
}
