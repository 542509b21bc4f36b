package com.talribex.swingers.util.avoidonresult;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Starts activities for a result through a headless fragment, so callers need no onActivityResult
 * override.
 */
public class ActivityResultHelper {

    final String FRAGMENT_TAG = "AvoidOnResult";

    private AvoidOnResultFragment fragment;

    public ActivityResultHelper(FragmentActivity fragmentActivity) {
        fragment = getOrCreateFragment(fragmentActivity);
    }

    private AvoidOnResultFragment findFragment(FragmentActivity fragmentActivity) {
        return (AvoidOnResultFragment) fragmentActivity.getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
    }

    private AvoidOnResultFragment getOrCreateFragment(FragmentActivity fragmentActivity) {
        AvoidOnResultFragment fragment = findFragment(fragmentActivity);

        // One fragment per activity is reused by its tag. A new helper does not add a second one.
        if (fragment == null) {
            fragment = new AvoidOnResultFragment();
            FragmentManager fm = fragmentActivity.getSupportFragmentManager();
            fm.beginTransaction()
                    .add(fragment, FRAGMENT_TAG)
                    .commitAllowingStateLoss();
            // Attaches the fragment at once, so startForResult can be called right after
            // construction.
            fm.executePendingTransactions();
        }
        return fragment;
    }

    public interface OnResultCallback {
        void onResult(int resultCode, Intent data);
    }

    public void startForResult(Intent intent, OnResultCallback callback) {
        fragment.startForResult(intent, callback);
    }
}
