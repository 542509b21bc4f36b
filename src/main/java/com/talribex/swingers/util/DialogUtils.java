/*
 * Builds and shows AlertDialogs and popup menus and returns the dialog shown, or null when the
 * context is a finishing activity. Most overloads fill in defaults (no title, the OK or cancel
 * string, cancelable true) and pass everything to one full overload, which alone builds the
 * dialog. Button callbacks go through wrap, which turns a View listener into a DialogInterface
 * one. List dialogs call back with the clicked position. Every method creates windows, so each
 * must be called on the main thread.
 */
package com.talribex.swingers.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.talribex.swingers.R;
import com.talribex.swingers.model.response.UpdateResponse;
import com.talribex.swingers.provider.pref.AppPrefs;
import com.talribex.swingers.ui.activity.user.UserVerifyInfoActivity;
import com.talribex.swingers.ui.listener.OnRetryClickListener;

import java.util.List;

/**
 * The app's alert dialogs: one-button messages, two-button confirmations, item lists, the update
 * and the verification prompts. A button listener that is an OnRetryClickListener gets the index of
 * the button (DialogInterface.BUTTON_POSITIVE / BUTTON_NEGATIVE); any other gets the button view.
 */
public class DialogUtils {

    /** Callback of the item lists, with the position of the item clicked. */
    public interface DialogItemListener {
        /**
         * position is the zero-based index into the list passed in. For the popup menu it is the
         * item id, which is set to that same index.
         */
        void onItemClick(int position);
    }

    /** One entry of a list dialog and what its click runs. */
    public static class ListItem {
        public final String text;
        /**
         * Receives the item's position when clicked. When null, the click only closes the dialog,
         * since setItems dialogs dismiss on any item click.
         */
        public final OnRetryClickListener listener;

        public ListItem(String text, OnRetryClickListener listener) {
            this.text = text;
            this.listener = listener;
        }
    }

    /**
     * Contexts that are not activities, such as the application, pass without a check. Only an
     * activity that has started finishing stops the dialog.
     */
    private static boolean canShow(Context context) {
        return !(context instanceof Activity) || !((Activity) context).isFinishing();
    }

    private static DialogInterface.OnClickListener wrap(final View.OnClickListener listener) {
        if (listener == null) {
            // A null listener leaves the button without a callback; AlertDialog still closes on
            // the click.
            return null;
        }
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The type is checked at click time. An OnRetryClickListener gets which
                // (BUTTON_POSITIVE or BUTTON_NEGATIVE), so one listener can tell the two buttons
                // apart.
                if (listener instanceof OnRetryClickListener) {
                    ((OnRetryClickListener) listener).onClick(which);
                } else {
                    // getButton(which) finds the pressed Button view. A dialog that is not an
                    // AlertDialog passes null to the listener.
                    View button = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which) : null;
                    listener.onClick(button);
                }
            }
        };
    }

    // one-button messages

    public static AlertDialog showMessageDialog(Context context, String message) {
        // No title, the default OK button with no action, and a dialog the user can cancel.
        return showMessageDialog(context, null, message, null, true);
    }

    public static AlertDialog showMessageDialog(Context context, int messageRes) {
        // The resource string is resolved here, so every overload below receives plain text.
        return showMessageDialog(context, null, context.getString(messageRes), null, true);
    }

    public static AlertDialog showMessageDialog(Context context, String message, View.OnClickListener onOk) {
        return showMessageDialog(context, null, message, onOk, true);
    }

    public static AlertDialog showMessageDialog(Context context, String message, View.OnClickListener onOk,
                                                boolean cancelable) {
        return showMessageDialog(context, null, message, onOk, cancelable);
    }

    /** A message whose only button carries buttonText and just closes the dialog. */
    public static AlertDialog showMessageDialog(Context context, String message, String buttonText) {
        // The only overload that does not delegate: its button has no listener, and the builder's
        // default leaves the dialog cancelable.
        if (!canShow(context)) {
            return null;
        }
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(buttonText, null)
                .show();
    }

    public static AlertDialog showMessageDialog(Context context, String title, String message,
                                                View.OnClickListener onOk, boolean cancelable) {
        if (!canShow(context)) {
            return null;
        }
        // One positive button only. When cancelable is false, only that button closes the dialog.
        // A cancel by the back key never runs onOk.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(R.string.dialog_ok, wrap(onOk));
        // A null or empty title adds no title area. For example, showMessageDialog(ctx, "Saved")
        // shows the message alone.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        return builder.show();
    }

    // two-button confirmations

    public static AlertDialog showConfirmDialog(Context context, String title, String message,
                                                String confirmText, View.OnClickListener onConfirm) {
        // Cancelable defaults to true.
        return showConfirmDialog(context, title, message, confirmText, onConfirm, true);
    }

    public static AlertDialog showConfirmDialog(Context context, String title, String message,
                                                String confirmText, View.OnClickListener onConfirm,
                                                boolean cancelable) {
        // The cancel string fills the negative button with a null listener, so that button only
        // closes the dialog.
        return showConfirmDialog(context, title, message, context.getString(R.string.cancel), confirmText,
                null, onConfirm, cancelable);
    }

    public static AlertDialog showConfirmDialog(Context context, String title, String message,
                                                View.OnClickListener onConfirm, boolean cancelable) {
        // Both button texts come from resources: cancel on the left, OK on the right.
        return showConfirmDialog(context, title, message, context.getString(R.string.cancel),
                context.getString(R.string.dialog_ok), null, onConfirm, cancelable);
    }

    public static AlertDialog showConfirmDialog(Context context, String message, String negativeText,
                                                String positiveText, View.OnClickListener onNegative,
                                                View.OnClickListener onPositive) {
        // No title; the caller supplies both texts and both listeners, and the dialog stays
        // cancelable.
        return showConfirmDialog(context, null, message, negativeText, positiveText, onNegative, onPositive,
                true);
    }

    public static AlertDialog showConfirmDialog(Context context, String title, String message,
                                                String negativeText, String positiveText,
                                                View.OnClickListener onNegative, View.OnClickListener onPositive) {
        // Same as above with a title.
        return showConfirmDialog(context, title, message, negativeText, positiveText, onNegative, onPositive,
                true);
    }

    /**
     * The left (negative) button shows negativeText and runs onNegative, the right (positive) one
     * positiveText and onPositive. Either listener may be null: that button just closes.
     */
    public static AlertDialog showConfirmDialog(Context context, String title, String message,
                                                String negativeText, String positiveText,
                                                View.OnClickListener onNegative, View.OnClickListener onPositive,
                                                boolean cancelable) {
        if (!canShow(context)) {
            return null;
        }
        // With cancelable false the user must press one of the two buttons. A back-key cancel runs
        // neither listener.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(cancelable)
                .setNegativeButton(negativeText, wrap(onNegative))
                .setPositiveButton(positiveText, wrap(onPositive));
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        return builder.show();
    }

    // lists

    public static AlertDialog showListDialog(Context context, List<String> items, final DialogItemListener listener) {
        if (!canShow(context)) {
            return null;
        }
        return new AlertDialog.Builder(context)
                .setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onItemClick(which);
                        }
                    }
                })
                .show();
    }

    /** A popup menu anchored at the pressed view. */
    public static void showListDialog(Context context, View anchor, List<String> items,
                                      final DialogItemListener listener) {
        if (!canShow(context)) {
            return;
        }
        PopupMenu popupMenu = new PopupMenu(context, anchor);
        for (int i = 0; i < items.size(); i++) {
            // Each item's id and order are both its list index. onMenuItemClick can then return
            // getItemId as the position, and the menu shows items in list order.
            popupMenu.getMenu().add(Menu.NONE, i, i, items.get(i));
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (listener != null) {
                    listener.onItemClick(item.getItemId());
                }
                // Returning true marks the click as handled.
                return true;
            }
        });
        popupMenu.show();
    }

    public static AlertDialog showListDialog(Context context, final List<ListItem> items) {
        if (!canShow(context)) {
            return null;
        }
        // Texts are copied by index, so which in the click below points back to the same ListItem.
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = items.get(i).text;
        }
        return new AlertDialog.Builder(context)
                .setItems(texts, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // items is read at click time, so the list must stay the same while the
                        // dialog is open for which to find the right entry.
                        OnRetryClickListener listener = items.get(which).listener;
                        if (listener != null) {
                            listener.onClick(which);
                        }
                    }
                })
                .show();
    }

    // special prompts

    /**
     * Offers the newer version: "update" opens its download url, "skip" stops the automatic prompt
     * for this version.
     */
    public static AlertDialog showUpdateDialog(final Activity activity, final UpdateResponse update) {
        // A null update shows nothing and returns null.
        if (update == null || !canShow(activity)) {
            return null;
        }
        String message = update.getContent();
        // When the server sends no content, a generic message is built with the version name, or
        // an empty string in its place when the name is null.
        if (TextUtils.isEmpty(message)) {
            message = activity.getString(R.string.util_update_message, update.getVersionName() == null
                    ? "" : update.getVersionName());
        }
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.title_update)
                .setMessage(message)
                .setNegativeButton(R.string.util_update_skip, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the version code from this response is saved; the dialog closes
                        // after the click.
                        AppPrefs.getInstance().setVersionCodeNot2Update(update.getVersionCode());
                    }
                })
                .setPositiveButton(R.string.util_update_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An empty url, or one no app can open, makes the button just close the
                        // dialog.
                        if (!TextUtils.isEmpty(update.getUrl())) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(update.getUrl()));
                            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                                activity.startActivity(intent);
                            }
                        }
                    }
                })
                .show();
    }

    /** Tells the user to verify first and leads to the verification screen. */
    public static AlertDialog showVerifyDialog(final Activity activity) {
        if (!canShow(activity)) {
            return null;
        }
        return new AlertDialog.Builder(activity)
                .setMessage(R.string.util_verify_required)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.util_verify_go, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The verification screen starts on top of the current activity, which
                        // stays in the back stack.
                        activity.startActivity(new Intent(activity, UserVerifyInfoActivity.class));
                    }
                })
                .show();
    }
}
