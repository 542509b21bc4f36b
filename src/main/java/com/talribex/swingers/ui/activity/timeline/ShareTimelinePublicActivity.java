/*
 * Variant of the public timeline screen that opens when another app shares one or more images. It
 * runs the parent's setup first. A logged-in user then gets the shared image URIs passed to
 * addImageUris, while a logged-out user is sent to login and this screen closes. Posting reaches
 * the parent's onPostClick only for verified users; other users see the no-verify notes dialog.
 */
package com.talribex.swingers.ui.activity.timeline;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.talribex.swingers.R;
import com.talribex.swingers.ui.activity.user.account.LoginActivity;
import com.talribex.swingers.util.DialogUtils;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.UserSession;
import com.talribex.swingers.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class ShareTimelinePublicActivity extends TimelinePublicActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Validator.isLoggedIn()) {
            setTitle("");

            Intent intent = getIntent();
            String action = intent.getAction();
            String type = intent.getType();
            // Replacing the intent means later getIntent calls see an empty one, so the shared
            // data is read only here.
            setIntent(new Intent());

            if (Intent.ACTION_SEND.equals(action) && type != null) {
                if (type.startsWith("image/")) {
                    // A single share carries its image in EXTRA_STREAM. It is wrapped in a
                    // one-element list for addImageUris, and the screen closes if no URI is
                    // present.
                    Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                    if (imageUri != null) {
                        List<Uri> uris = new ArrayList<>();
                        uris.add(imageUri);
                        addImageUris(uris);
                        // Unverified users are shown the note as soon as the images arrive, since
                        // onPostClick will refuse them.
                        if (!UserSession.getInstance().getCurrentUser().isVerify()) {
                            DialogUtils.showMessageDialog(ShareTimelinePublicActivity.this,
                                    ResourceUtils.getString(R.string.no_verify_notes_for_publish));
                        }
                    } else {
                        finish();
                    }
                }
            } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
                if (type.startsWith("image/")) {
                    ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                    if (imageUris != null && !imageUris.isEmpty()) {
                        addImageUris(imageUris);
                        if (!UserSession.getInstance().getCurrentUser().isVerify()) {
                            DialogUtils.showMessageDialog(ShareTimelinePublicActivity.this,
                                    ResourceUtils.getString(R.string.no_verify_notes_for_publish));
                        }
                    } else {
                        finish();
                    }
                } else {
                    showToastResource(R.string.unsupported_format);
                }
            } else {
                // Any other action, or a share with no MIME type, closes the screen.
                finish();
            }
        } else {
            // Redirect user to login
            Intent intent = new Intent(this, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Verification is read from the session when Post is tapped, so it reflects the user's current
     * state rather than the state at launch.
     */
    @Override
    void onPostClick() {
        if (UserSession.getInstance().getCurrentUser().isVerify()) {
            super.onPostClick();
        } else {
            DialogUtils.showMessageDialog(ShareTimelinePublicActivity.this,
                    ResourceUtils.getString(R.string.no_verify_notes_for_publish));
        }
    }
}
