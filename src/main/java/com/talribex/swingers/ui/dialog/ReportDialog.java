/*
 * Builds a list dialog from the report_reasons string array plus one extra item at the end. A tap
 * maps its index either to a reason or to the chat option. The listener is a plain field read at
 * tap time. If none is set, a tap only closes the dialog.
 */
package com.talribex.swingers.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.talribex.swingers.R;

/**
 * Lists report reasons; the last entry reports through a chat with the official account.
 */
public class ReportDialog extends BaseDialogFragment {

    private OnReportListener listener;

    public static ReportDialog newInstance() {
        return new ReportDialog();
    }

    public void setOnReportListener(OnReportListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final String[] reasons = getResources().getStringArray(R.array.report_reasons);
        // Leaves room for one item more than the reasons: 4 reasons give 5 items, with index 4
        // being the chat entry.
        String[] items = new String[reasons.length + 1];
        System.arraycopy(reasons, 0, items, 0, reasons.length);
        items[reasons.length] = getString(R.string.report_by_chat);
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.report_title)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener == null) {
                            return;
                        }
                        // Indices below the reason count map one-to-one to reasons. Only the
                        // appended last index reaches the else branch.
                        if (which < reasons.length) {
                            listener.onReportReasonSelected(reasons[which]);
                        } else {
                            listener.onReportByChat();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    public interface OnReportListener {
        /**
         * Receives the reason's display text as shown in the list, not its index.
         */
        void onReportReasonSelected(String reason);

        void onReportByChat();
    }
}
