/*
 * Builds an AlertDialog around a fixed-height preview, reading the uri and button text from
 * arguments that newInstance stores so they survive recreation. The two listeners are plain
 * fields, not saved, so a recreated fragment no longer has them. Confirm then falls back to the
 * target fragment if it implements FragmentFinder. The receiver is looked up when confirm is
 * pressed, not when the dialog is built.
 */
package com.talribex.swingers.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.hyphenate.chat.EMConversation;
import com.talribex.swingers.R;

/**
 * Previews a picked picture and asks for confirmation before it is sent. The confirmed uri goes
 * to the upload listener, or else to the fragment finder (the target fragment after a restore).
 */
public class PhotoUploadDialogFragment extends BaseDialogFragment {

    private PhotoUploadListener uploadListener;
    private FragmentFinder fragmentFinder;

    /**
     * buttonText labels the confirm button, e.g. "发送".
     */
    public static PhotoUploadDialogFragment newInstance(String buttonText, Uri uri) {
        PhotoUploadDialogFragment fragment = new PhotoUploadDialogFragment();
        Bundle args = new Bundle();
        // These keys must match the ones onCreateDialog reads back.
        args.putString("button_text", buttonText);
        args.putParcelable("uri", uri);
        fragment.setArguments(args);
        return fragment;
    }

    public void setUploadListener(PhotoUploadListener uploadListener) {
        this.uploadListener = uploadListener;
    }

    public void setFragmentFinder(FragmentFinder fragmentFinder) {
        this.fragmentFinder = fragmentFinder;
    }

    /**
     * createContentView is not overridden, so getView stays null and the base class's onStart
     * skips adjustWindow for this dialog.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        // This may be null if the argument is missing, and confirm then delivers nothing.
        final Uri uri = args.getParcelable("uri");

        SimpleDraweeView preview = new SimpleDraweeView(requireActivity());
        // 240 dp of height, so at density 2.0 the preview is 480 px tall while its width fills the
        // dialog.
        int size = (int) (240 * getResources().getDisplayMetrics().density);
        // FIT_CENTER shows the whole picture inside the box without cropping.
        preview.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        preview.setImageURI(uri);
        // The dialog lays its custom view out match_parent: the frame keeps the preview's height.
        FrameLayout frame = new FrameLayout(requireActivity());
        frame.addView(preview, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));

        return new AlertDialog.Builder(requireActivity())
                .setView(frame)
                .setPositiveButton(args.getString("button_text"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PhotoUploadListener receiver = findReceiver();
                        // With no receiver or no uri, confirm only closes the dialog.
                        if (receiver != null && uri != null) {
                            receiver.onImageAdded(uri);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    /**
     * Checks the explicit upload listener first, then the finder, then the target fragment, and
     * returns the first one that is present.
     */
    private PhotoUploadListener findReceiver() {
        if (uploadListener != null) {
            return uploadListener;
        }
        if (fragmentFinder != null) {
            return fragmentFinder;
        }
        Fragment target = getTargetFragment();
        return target instanceof FragmentFinder ? (FragmentFinder) target : null;
    }

    public interface PhotoUploadListener {
        void onImageAdded(Uri uri);
    }

    /**
     * A chat fragment that receives the confirmed picture for its conversation.
     */
    public interface FragmentFinder extends PhotoUploadListener {
        EMConversation getConversation();
    }
}
