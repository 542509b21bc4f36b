/*
 * Asks which user type the user is and which type to be matched with, then passes both to a
 * listener. onCreateDialog inflates two radio groups and preselects them, using the current
 * session user for the first group. The confirm button turns each group's checked button id back
 * into a type number with getType. getButtonId is the reverse mapping and is used for the user's
 * own group only.
 */
package com.talribex.swingers.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.util.UserSession;

/**
 * Asks who the user is and whom to be matched with, as user types (1 couple, 2 single man,
 * 4 single woman); these are the me_type and need_type of the voice match request.
 */
public class VoiceConditionDialog extends BaseDialogFragment {

    /**
     * Set through setOnConditionListener and not saved in the arguments; while it is null, confirm
     * does nothing.
     */
    private OnConditionListener listener;

    public static VoiceConditionDialog newInstance() {
        return new VoiceConditionDialog();
    }

    public void setOnConditionListener(OnConditionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(requireActivity()).inflate(R.layout.d_voice_condition, null);
        final RadioGroup meGroup = view.findViewById(R.id.rg_me_type);
        final RadioGroup needGroup = view.findViewById(R.id.rg_need_type);
        // The user's own type is preselected; the wanted type starts at single woman.
        User user = UserSession.getInstance().getCurrentUser();
        // With no signed-in user the default of 2 preselects single man.
        meGroup.check(getButtonId(user != null ? user.type : 2));
        needGroup.check(R.id.rb_need_single_woman);
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.voice_condition_title)
                .setView(view)
                .setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each group's checked id is mapped separately, so choosing couple and
                        // then single woman sends (1, 4).
                        if (listener != null) {
                            listener.onConditionSelected(getType(meGroup.getCheckedRadioButtonId()),
                                    getType(needGroup.getCheckedRadioButtonId()));
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    /**
     * Maps only to buttons of the me group; any type other than 1 or 4, such as 2 or 0, selects
     * single man.
     */
    private static int getButtonId(int type) {
        if (type == 1) {
            return R.id.rb_me_couple;
        }
        return type == 4 ? R.id.rb_me_single_woman : R.id.rb_me_single_man;
    }

    /**
     * Accepts ids from either group. A group with nothing checked returns -1, which falls through
     * to 2, the same as single man.
     */
    private static int getType(int buttonId) {
        if (buttonId == R.id.rb_me_couple || buttonId == R.id.rb_need_couple) {
            return 1;
        }
        if (buttonId == R.id.rb_me_single_woman || buttonId == R.id.rb_need_single_woman) {
            return 4;
        }
        return 2;
    }

    public interface OnConditionListener {
        void onConditionSelected(int meType, int needType);
    }
}
