/*
 * Shows a single number picker configured through a Builder. The Builder collects bounds, optional
 * labels, a selected index and a listener. create() passes it to the private constructor, which
 * builds the picker, preselects a value, and wires confirm to read the picker when pressed.
 * Everything is read from the builder during construction, so changing the builder afterwards does
 * not affect a dialog already created.
 */
package com.talribex.swingers.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;

import com.talribex.swingers.R;
import com.talribex.swingers.ui.listener.NumberPickListener;

/**
 * Dialog with one NumberPicker; confirm hands the picked value to the listener. Built by Builder.
 */
public class NumberPickerDialog extends AlertDialog {

    private final NumberPicker picker;

    private NumberPickerDialog(Builder builder) {
        super(builder.activity);
        picker = new NumberPicker(builder.activity);
        // The range is set before any labels. setDisplayedValues needs at least maxValue -
        // minValue + 1 labels, for example 5 labels for 1 to 5.
        picker.setMinValue(builder.minValue);
        picker.setMaxValue(builder.maxValue);
        if (builder.displayedValues != null) {
            picker.setDisplayedValues(builder.displayedValues);
        }
        // Values below the minimum (e.g. an index of -1 for "not found") keep the first value.
        int value = builder.minValue + builder.selectedIndex;
        // An index past the end is ignored: an index of 7 with range 10 to 15 gives 17, which is
        // out of range.
        if (value >= builder.minValue && value <= builder.maxValue) {
            picker.setValue(value);
        }
        picker.setWrapSelectorWheel(false);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        setView(picker);
        setTitle(builder.title);
        setMessage(builder.message);
        // The listener is read once here, so a listener set on the builder after create() is never
        // seen.
        final NumberPickListener listener = builder.listener;
        setButton(BUTTON_POSITIVE, builder.activity.getString(R.string.button_confirm),
                new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onPick(picker.getValue());
                        }
                    }
                });
        setButton(BUTTON_NEGATIVE, builder.activity.getString(R.string.cancel), (OnClickListener) null);
    }

    public static class Builder {

        private final Activity activity;
        /**
         * The activity and both bounds are fixed at construction. Everything else is optional and
         * defaults to null or 0.
         */
        private final int minValue;
        private final int maxValue;
        private String title;
        private String message;
        private String[] displayedValues;
        /**
         * Defaults to 0, which selects minValue.
         */
        private int selectedIndex;
        private NumberPickListener listener;

        public Builder(Activity activity, int minValue, int maxValue) {
            this.activity = activity;
            this.minValue = minValue;
            this.maxValue = maxValue;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Labels shown instead of the numbers, one per value from minValue to maxValue.
         */
        public Builder setDisplayedValues(String[] displayedValues) {
            this.displayedValues = displayedValues;
            return this;
        }

        /**
         * Position of the initially selected value, counted from minValue.
         */
        public Builder setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
            return this;
        }

        public Builder setListener(NumberPickListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Each call builds a new dialog from the builder's current state.
         */
        public NumberPickerDialog create() {
            return new NumberPickerDialog(this);
        }
    }
}
