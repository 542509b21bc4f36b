/*
 * Checks runtime permissions and runs a request round trip for a host that is an Activity or a
 * Fragment. requestPermissions asks whether any permission wants a rationale; if one does, a
 * dialog's OK starts the system request and its Cancel reports every permission as denied,
 * otherwise the request starts at once. The host must pass the system result to
 * onRequestPermissionsResult, which splits it and calls the host's PermissionCallbacks. For denied
 * permissions the host can then call checkDeniedPermissionsNeverAskAgain to offer the settings
 * page.
 */
package com.talribex.swingers.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.talribex.swingers.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission helper: check, request (with a rationale first when the system advises one),
 * dispatch the result to PermissionCallbacks, and send the user to the app settings for
 * permissions denied for good. The host is an Activity or a Fragment (or a Context that is an
 * Activity).
 */
public class EasyPermissions {

    /**
     * Results reach the host or receiver only when it implements this interface; otherwise they
     * are dropped.
     */
    public interface PermissionCallbacks {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    /**
     * Returns false at the first permission not granted; with no permissions passed it returns
     * true.
     */
    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * A Fragment not attached to an activity yields null, as does any host of neither type, and
     * callers treat null as nothing to show on.
     */
    private static Activity getActivity(Object host) {
        if (host instanceof Activity) {
            return (Activity) host;
        }
        if (host instanceof Fragment) {
            return ((Fragment) host).getActivity();
        }
        return null;
    }

    private static boolean shouldShowRationale(Object host, String perm) {
        // Fragments use their own rationale check, matching the fragment-based request below.
        if (host instanceof Fragment) {
            return ((Fragment) host).shouldShowRequestPermissionRationale(perm);
        }
        Activity activity = getActivity(host);
        return activity != null && ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
    }

    private static void executeRequest(Object host, int requestCode, String[] perms) {
        // Requesting through the Fragment delivers the result to the fragment's
        // onRequestPermissionsResult instead of the activity's.
        if (host instanceof Fragment) {
            ((Fragment) host).requestPermissions(perms, requestCode);
        } else {
            Activity activity = getActivity(host);
            if (activity != null) {
                ActivityCompat.requestPermissions(activity, perms, requestCode);
            }
        }
    }

    public static void requestPermissions(final Object host, String rationale, final int requestCode,
                                          final String... perms) {
        Activity activity = getActivity(host);
        // Without an activity nothing is shown or requested and no callback fires.
        if (activity == null) {
            return;
        }
        boolean showRationale = false;
        for (String perm : perms) {
            // Once one permission needs a rationale, the short-circuit skips the rest; one is
            // enough to show the dialog.
            showRationale = showRationale || shouldShowRationale(host, perm);
        }
        if (showRationale) {
            // Not cancelable, so back-press and outside taps cannot close it without choosing a
            // button.
            new AlertDialog.Builder(activity)
                    .setMessage(rationale)
                    .setCancelable(false)
                    .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            executeRequest(host, requestCode, perms);
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel makes no system request and reports all requested
                            // permissions, in request order, as denied under the same requestCode.
                            if (host instanceof PermissionCallbacks) {
                                List<String> denied = new ArrayList<>();
                                for (String perm : perms) {
                                    denied.add(perm);
                                }
                                ((PermissionCallbacks) host).onPermissionsDenied(requestCode, denied);
                            }
                        }
                    })
                    .show();
        } else {
            executeRequest(host, requestCode, perms);
        }
    }

    /** Splits the result into granted and denied lists and hands them to the receiver. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  Object receiver) {
        // Pairs permissions and grantResults by index, and an index with no result counts as
        // denied. For example, [CAMERA, RECORD_AUDIO] with results [GRANTED] gives granted
        // [CAMERA] and denied [RECORD_AUDIO].
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        if (receiver instanceof PermissionCallbacks) {
            PermissionCallbacks callbacks = (PermissionCallbacks) receiver;
            // Granted is reported before denied and an empty list is never reported, so a mixed
            // result makes two calls and an all-granted one makes one.
            if (!granted.isEmpty()) {
                callbacks.onPermissionsGranted(requestCode, granted);
            }
            if (!denied.isEmpty()) {
                callbacks.onPermissionsDenied(requestCode, denied);
            }
        }
    }

    /**
     * When a denied permission will no longer be asked for by the system, shows the rationale with a
     * button to the app's settings page and returns true; otherwise returns false.
     */
    public static boolean checkDeniedPermissionsNeverAskAgain(Object host, String rationale,
                                                              int positiveButton, int negativeButton,
                                                              DialogInterface.OnClickListener onNegative,
                                                              List<String> deniedPerms) {
        final Activity activity = getActivity(host);
        if (activity == null) {
            return false;
        }
        // Only the first permission whose rationale check is false gets a dialog, and the method
        // returns right after, so at most one dialog shows; an empty list returns false.
        for (String perm : deniedPerms) {
            // The rationale check is also false for a permission never requested, so this test is
            // meant for permissions just reported as denied.
            if (!shouldShowRationale(host, perm)) {
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.util_permission_title)
                        .setMessage(rationale)
                        .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The package: uri opens this app's own details page, where the
                                // user can grant the permission by hand.
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", activity.getPackageName(), null));
                                activity.startActivity(intent);
                            }
                        })
                        .setNegativeButton(negativeButton, onNegative)
                        .show();
                return true;
            }
        }
        return false;
    }
}
