/*
 * Shows an AlertDialog that holds one single-line text field and reports the trimmed text when
 * confirmed. Builder collects the activity, title, hint, input type, length limit and listener.
 * build passes the builder to the private constructor, which creates the field, wraps it in a
 * padded container and wires the two buttons.
 */
package com.talribex.swingers.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;

import com.talribex.swingers.R;

/**
 * Dialog with a single text field; confirm passes the trimmed text to the listener. Built by
 * Builder.
 */
public class TextInputDialog extends AlertDialog {

    /**
     * All builder values are read once here, so later changes to the builder do not affect this
     * dialog.
     */
    private TextInputDialog(Builder builder) {
        super(builder.activity);
        final EditText editText = new EditText(builder.activity);
        // A fixed id gives the field a stable identity, which Android view state saving relies on.
        editText.setId(android.R.id.edit);
        editText.setHint(builder.hint);
        // Zero, the builder's default, keeps the EditText's own input type.
        if (builder.inputType != 0) {
            editText.setInputType(builder.inputType);
        }
        // Zero or a negative value means no length limit; with 10, input stops at ten characters.
        if (builder.maxLength > 0) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(builder.maxLength)});
        }
        editText.setSingleLine(true);

        FrameLayout container = new FrameLayout(builder.activity);
        // This is 20dp in pixels: at density 2.0 it gives 40px on the left and right, 20px on top
        // and none at the bottom.
        int padding = (int) (20 * builder.activity.getResources().getDisplayMetrics().density);
        container.setPadding(padding, padding / 2, padding, 0);
        container.addView(editText);
        setView(container);

        setTitle(builder.title);
        // Copied to a final local so the click handler can use it; a null listener makes confirm
        // just close the dialog.
        final OnConfirmListener listener = builder.listener;
        setButton(BUTTON_POSITIVE, builder.activity.getString(R.string.button_confirm), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    // Surrounding spaces are removed, so "  Tom " arrives as "Tom" and blank input
                    // arrives as an empty string.
                    listener.onConfirm(editText.getText().toString().trim());
                }
            }
        });
        // A null listener means this button only dismisses the dialog.
        setButton(BUTTON_NEGATIVE, builder.activity.getString(R.string.cancel), (OnClickListener) null);
    }

    public interface OnConfirmListener {
        void onConfirm(String value);
    }

    /**
     * The setters return the builder so calls can be chained. Only the activity is required; every
     * other value falls back to null or zero.
     */
    public static class Builder {

        private final Activity activity;
        private String title;
        private String hint;
        private int inputType;
        private int maxLength;
        private OnConfirmListener listener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setHint(String hint) {
            this.hint = hint;
            return this;
        }

        /**
         * An android.text.InputType value for the field.
         */
        public Builder setInputType(int inputType) {
            this.inputType = inputType;
            return this;
        }

        public Builder setMaxLength(int maxLength) {
            this.maxLength = maxLength;
            return this;
        }

        public Builder setOnConfirmListener(OnConfirmListener listener) {
            this.listener = listener;
            return this;
        }

        public TextInputDialog build() {
            return new TextInputDialog(this);
        }
    }
}
