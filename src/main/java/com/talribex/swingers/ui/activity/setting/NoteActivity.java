/*
 * Shows a plain note editor that stores its text encrypted. onCreate runs loadNote, which reads a
 * saved Note through BundleUtils and decrypts its content. When no note exists, it falls back to
 * text held in AppPrefs. Save asks for confirmation; saveNote then URL-encodes and encrypts the
 * text, stamps the time, stores the note, and empties the old preference text if that was the
 * source. Leaving the screen, by back or after saving, logs the account out, moves the task to the
 * back and finishes.
 */
package com.talribex.swingers.ui.activity.setting;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.talribex.swingers.presenter.BasePresenter;
import com.talribex.swingers.view.callback.MarkerCallback;
import com.talribex.swingers.model.entity.Note;
import com.talribex.swingers.provider.pref.AppPrefs;
import com.talribex.swingers.ui.base.BaseActivity;
import com.talribex.swingers.util.cache.BundleUtils;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.VersionUtils;
import com.talribex.swingers.util.AccountManager;
import com.talribex.swingers.util.TextViewUtils;
import com.talribex.swingers.util.AppUtils;
import com.talribex.swingers.util.TextDecoder;
import com.talribex.swingers.util.UrlUtils;
import com.talribex.swingers.util.ViewUtils;
import com.talribex.swingers.util.DialogUtils;
import com.talribex.swingers.util.crypto.ContentCipher;
import com.google.android.material.R;

import java.nio.charset.Charset;

public class NoteActivity extends BaseActivity implements MarkerCallback {

    @BindView(R.id.content)
    EditText mEdtContent;

    @BindView(2131297058)
    TextView mTvTitle;

    private Note note;
    /**
     * True only when no saved note existed and the preference store held non-empty text; saveNote
     * then clears that preference.
     */
    private boolean fromLegacyStore;
    private String noteText;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {
        return inflater.inflate(2131492924, container, true);
    }

    @Override
    protected View createHeaderView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {
        return inflater.inflate(2131493040, container, false);
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        // Only the container's background color is set here; the toolbar passed in is left
        // untouched.
        getContainer().setBackgroundColor(ResourceUtils.getColor(getContext(), 2131099980));
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onBackPressed() {
        // Logout happens on every back press, including the one triggered after saving.
        AccountManager.getInstance().logout(this);
        moveTaskToBack(true);
        finish();
    }

    @Override
    protected void setNavBarColor(Window window) {
        // The light navigation bar flag and color are applied only from Android O up; earlier
        // versions keep the defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int flags = window.getDecorView().getSystemUiVisibility();
            flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            window.getDecorView().setSystemUiVisibility(flags);
            window.setNavigationBarColor(ResourceUtils.getColor(this, 2131099825));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextViewUtils.setText(mTvTitle, 2131820879);
        mTvTitle.setTextColor(Color.WHITE);

        loadNote();
        ViewUtils.moveCursorToEnd(mEdtContent);
        if (VersionUtils.isAtLeast(21)) {
            AppUtils.setStatusBarColor(this, ResourceUtils.getColor(getContext(), 2131099825));
        }
        setTitle("");
    }

    private void loadNote() {
        note = (Note) BundleUtils.load(this, "note");
        if (note == null) {
            noteText = AppPrefs.getInstance().getNoteContent();
            if (!TextUtils.isEmpty(noteText)) {
                // Content still kept in the old preference store; cleared once saved as a note
                fromLegacyStore = true;
            }
        } else {
            noteText = note.content;
            // saveNote stores empty content unencrypted, so decryption is skipped for it.
            // Non-empty content is decrypted from its UTF-8 bytes and then passed through
            // TextDecoder.decode.
            if (!TextUtils.isEmpty(noteText)) {
                byte[] content = ContentCipher.decrypt(noteText.getBytes(Charset.forName("UTF-8")));
                noteText = TextDecoder.decode(new String(content));
            }
        }

        TextViewUtils.setText(mEdtContent, noteText);
    }

    private void saveNote() {
        String content = TextViewUtils.getText(mEdtContent);
        if (note == null) {
            note = new Note();
        }

        note.content = content;
        // Empty text is saved as it is, which matches loadNote skipping decryption for empty
        // content. Other text is URL-encoded, turned into UTF-8 bytes and encrypted, and the
        // cipher bytes are turned back into a String with the platform default charset.
        if (!TextUtils.isEmpty(content)) {
            byte[] encodedBytes = UrlUtils.encodeUrlUtf8(note.content).getBytes(Charset.forName("UTF-8"));
            note.content = new String(ContentCipher.encrypt(encodedBytes));
        }
        note.time = System.currentTimeMillis();
        // The note is stored first, so the legacy preference is emptied only after the note has
        // been written.
        BundleUtils.save(this, note, "note");
        if (fromLegacyStore) {
            AppPrefs.getInstance().setNoteContent("");
        }
    }

    @OnClick(2131296921)
    void onSaveClick() {
        DialogUtils.showConfirmDialog(getActivity(),
                ResourceUtils.getString(2131821324),
                ResourceUtils.getString(2131821234),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Saving comes before onBackPressed, because that call logs out and
                        // finishes the activity.
                        saveNote();
                        onBackPressed();
                    }
                }, true);
    }
}
