/*
 * Lets the user edit a stranger filter and hands the result to a listener. newInstance stores the
 * current condition in the arguments. onCreateDialog inflates the form, applies defaults and then
 * overwrites them from that condition. The confirm button reads the widgets back into a fresh
 * StrangerCondition. The listener must be set with setOnConditionSelectedListener before confirm,
 * because it lives only in a field and not in the arguments.
 */
package com.talribex.swingers.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.StrangerCondition;

/**
 * Edits the stranger filter: age range, province, optional city and user type (1 couple,
 * 2 single man, 4 single woman). Confirm hands a new condition to the listener.
 */
public class StrangerConditionDialog extends BaseDialogFragment {

    /**
     * Both pickers span 18 to 80 inclusive, and stored ages below 18 are treated as unset.
     */
    private static final int MIN_AGE = 18;
    private static final int MAX_AGE = 80;

    /**
     * Kept only in this field and not in the saved arguments; while it is null, confirm builds
     * nothing.
     */
    private OnConditionSelectedListener listener;

    /**
     * The current condition travels under key "kc"; null starts from the defaults.
     */
    public static StrangerConditionDialog newInstance(StrangerCondition condition) {
        StrangerConditionDialog dialog = new StrangerConditionDialog();
        Bundle args = new Bundle();
        args.putSerializable("kc", condition);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnConditionSelectedListener(OnConditionSelectedListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Inflated without a parent because AlertDialog.Builder.setView attaches it later.
        View view = LayoutInflater.from(requireActivity()).inflate(R.layout.d_stranger_condition, null);
        final NumberPicker minPicker = view.findViewById(R.id.np_min_age);
        final NumberPicker maxPicker = view.findViewById(R.id.np_max_age);
        final EditText edtProvince = view.findViewById(R.id.edt_province);
        final EditText edtCity = view.findViewById(R.id.edt_city);
        final RadioGroup typeGroup = view.findViewById(R.id.rg_type);
        // Wrapping is off, so scrolling stops at 18 and at 80. Blocking descendant focus keeps the
        // picker's inner text field from taking focus and opening the keyboard, so values change
        // only by scrolling.
        for (NumberPicker picker : new NumberPicker[]{minPicker, maxPicker}) {
            picker.setMinValue(MIN_AGE);
            picker.setMaxValue(MAX_AGE);
            picker.setWrapSelectorWheel(false);
            picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        }
        // These are the defaults used before any stored condition: the min picker already sits at
        // 18 after setMinValue, the max picker is moved to 80, and the type is couple.
        maxPicker.setValue(MAX_AGE);
        typeGroup.check(R.id.rb_type_couple);

        StrangerCondition condition = null;
        // The instanceof check also covers a missing key; condition then stays null and the
        // defaults remain.
        if (getArguments() != null && getArguments().getSerializable("kc") instanceof StrangerCondition) {
            condition = (StrangerCondition) getArguments().getSerializable("kc");
        }
        if (condition != null) {
            // An age below 18, such as 0, keeps the default, so a condition with minAge 0 and
            // maxAge 30 shows as 18 to 30.
            if (condition.minAge >= MIN_AGE) {
                minPicker.setValue(condition.minAge);
            }
            if (condition.maxAge >= MIN_AGE) {
                maxPicker.setValue(condition.maxAge);
            }
            edtProvince.setText(condition.province);
            edtCity.setText(condition.city);
            // Types other than 2 and 4, including 1, leave couple checked.
            if (condition.type == 2) {
                typeGroup.check(R.id.rb_type_single_man);
            } else if (condition.type == 4) {
                typeGroup.check(R.id.rb_type_single_woman);
            }
        }

        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.filter)
                .setView(view)
                .setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Without a listener the button only closes the dialog.
                        if (listener == null) {
                            return;
                        }
                        // A new object is built on each confirm, so this dialog never changes the
                        // condition it was given; the listener decides what to do with the result.
                        StrangerCondition selected = new StrangerCondition();
                        selected.minAge = minPicker.getValue();
                        selected.maxAge = maxPicker.getValue();
                        selected.province = edtProvince.getText().toString().trim();
                        selected.city = edtCity.getText().toString().trim();
                        // Any checked id other than the two single buttons, couple included, maps
                        // to type 1.
                        int checkedId = typeGroup.getCheckedRadioButtonId();
                        if (checkedId == R.id.rb_type_single_man) {
                            selected.type = 2;
                        } else if (checkedId == R.id.rb_type_single_woman) {
                            selected.type = 4;
                        } else {
                            selected.type = 1;
                        }
                        listener.onConditionSelected(selected);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    /**
     * Receives the condition built on confirm; it is not called on cancel.
     */
    public interface OnConditionSelectedListener {
        void onConditionSelected(StrangerCondition condition);
    }
}
