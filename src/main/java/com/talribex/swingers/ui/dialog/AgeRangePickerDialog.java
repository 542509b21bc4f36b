/*
 * Builds its whole view in the constructor: two pickers with a dash between them, a confirm button
 * that reads both pickers, and a cancel button that only closes. setListener and setRange can be
 * called after construction. The listener is read when confirm is pressed, so it may be set at any
 * point before then.
 */
package com.talribex.swingers.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.talribex.swingers.R;
import com.talribex.swingers.ui.listener.AgeRangeListener;

/**
 * Picks a minimum and a maximum age with two NumberPickers. The listener gets both values as
 * picked; checking the order is left to it.
 */
public class AgeRangePickerDialog extends AlertDialog {

    /**
     * Both pickers share these bounds, and setRange uses them to filter stored values.
     */
    private static final int MIN_AGE = 18;
    private static final int MAX_AGE = 80;

    private final NumberPicker minPicker;
    private final NumberPicker maxPicker;
    private AgeRangeListener listener;

    public AgeRangePickerDialog(Activity activity) {
        super(activity);
        minPicker = createPicker(activity);
        maxPicker = createPicker(activity);
        // The minimum picker starts at 18 and the maximum at 80, so the default selection is the
        // full range.
        maxPicker.setValue(MAX_AGE);

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(minPicker);
        TextView divider = new TextView(activity);
        divider.setText("—");
        // Puts 16 dp of space on each side of the dash, which is 48 px at density 3.0.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        divider.setPadding(padding, 0, padding, 0);
        layout.addView(divider);
        layout.addView(maxPicker);
        setView(layout);

        setTitle(activity.getString(R.string.age_range_title));
        setButton(BUTTON_POSITIVE, activity.getString(R.string.button_confirm), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    // Values go to the listener exactly as picked, so a reversed pair such as 40
                    // and 30 is passed on unchanged.
                    listener.onRangeSelected(minPicker.getValue(), maxPicker.getValue());
                }
            }
        });
        setButton(BUTTON_NEGATIVE, activity.getString(R.string.cancel), (OnClickListener) null);
    }

    private static NumberPicker createPicker(Activity activity) {
        NumberPicker picker = new NumberPicker(activity);
        picker.setMinValue(MIN_AGE);
        picker.setMaxValue(MAX_AGE);
        // Without wrapping, scrolling stops at 18 and at 80 instead of cycling round.
        picker.setWrapSelectorWheel(false);
        // Blocking descendant focus keeps the picker's text field from taking focus and opening
        // the keyboard.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        return picker;
    }

    public void setListener(AgeRangeListener listener) {
        this.listener = listener;
    }

    /**
     * Preselects a stored range. A 0 (unset) or out-of-range bound keeps the picker's default.
     */
    public void setRange(int minAge, int maxAge) {
        // For example, setRange(0, 45) leaves the minimum where it is and sets the maximum to 45,
        // while setRange(17, 90) changes neither.
        if (minAge >= MIN_AGE && minAge <= MAX_AGE) {
            minPicker.setValue(minAge);
        }
        if (maxAge >= MIN_AGE && maxAge <= MAX_AGE) {
            maxPicker.setValue(maxAge);
        }
    }
}
