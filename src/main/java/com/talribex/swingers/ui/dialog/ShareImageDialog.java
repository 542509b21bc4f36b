/*
 * Asks whether to send shared pictures or text to one chat user and, on confirm, sends them
 * through the hosting ShareImageActivity. newInstance packs the user, URIs and text into the
 * fragment arguments. onCreateDialog reads them back, builds the prompt and wires the send button
 * to send. send builds one chat message per picture, or a single text message, and then opens the
 * chat when the chat is connected.
 */
package com.talribex.swingers.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.hyphenate.chat.EMMessage;
import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.ui.activity.ShareImageActivity;
import com.talribex.swingers.ui.activity.chat.IMManager;
import com.talribex.swingers.util.IntentUtils;

import java.util.ArrayList;

/**
 * Confirms sharing the received pictures (or text) with one chat user. Sending goes through
 * ShareImageActivity.sendMessage; when the chat is connected the chat opens and the share screen
 * closes.
 */
public class ShareImageDialog extends BaseDialogFragment {

    /**
     * Everything goes into the arguments rather than into fields, so the values survive fragment
     * recreation; the user is stored as Serializable and the URIs as a Parcelable list.
     */
    public static ShareImageDialog newInstance(User user, ArrayList<Uri> imageUris, String sharedText) {
        ShareImageDialog dialog = new ShareImageDialog();
        Bundle args = new Bundle();
        args.putSerializable("user", user);
        args.putParcelableArrayList("uris", imageUris);
        args.putString("text", sharedText);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        final User user = (User) args.getSerializable("user");
        final ArrayList<Uri> uris = args.getParcelableArrayList("uris");
        final String text = args.getString("text");

        // Pictures take priority over text: with three URIs the message is share_image_count
        // formatted with 3, and the text is shown only when the list is null or empty.
        String message;
        if (uris != null && !uris.isEmpty()) {
            message = getString(R.string.share_image_count, uris.size());
        } else {
            message = text;
        }
        return new AlertDialog.Builder(requireActivity())
                .setTitle(getString(R.string.share_send_to, user.nickname))
                .setMessage(message)
                .setPositiveButton(R.string.send, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        send(user, uris, text);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    /**
     * Does nothing unless hosted by ShareImageActivity, because both sending and finishing go
     * through it. Each URI becomes its own image message, so two pictures mean two sendMessage
     * calls. Text is sent only when there are no pictures and the text is non-empty.
     */
    private void send(User user, ArrayList<Uri> uris, String text) {
        if (!(getActivity() instanceof ShareImageActivity)) {
            return;
        }
        ShareImageActivity activity = (ShareImageActivity) getActivity();
        if (uris != null && !uris.isEmpty()) {
            for (Uri uri : uris) {
                activity.sendMessage(EMMessage.createImageSendMessage(uri, false, user.uid));
            }
        } else if (!TextUtils.isEmpty(text)) {
            activity.sendMessage(EMMessage.createTxtSendMessage(text, user.uid));
        }
        // sendMessage shows a login prompt instead of sending while the chat is disconnected; the
        // share screen then stays open.
        if (IMManager.getInstance().isConnected()) {
            IntentUtils.startChat(activity, user);
            activity.finish();
        }
    }
}
