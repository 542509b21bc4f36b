/*
 * Lets the user pick which user types to filter by, starting from a NearbyCondition passed in the
 * arguments. The couple, single man and single woman boxes are set from the condition's sex_type
 * when the activity is created. Confirm writes them back as weights 1, 2 and 4, clamps distance
 * into 5 to 200 and hands the condition to the listener. A privacy link closes the dialog and
 * opens the privacy settings screen instead.
 */
package com.talribex.swingers.ui.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.NearbyCondition;
import com.talribex.swingers.net.storage.UserTypeFlags;
import com.talribex.swingers.ui.activity.timeline.PrivacySettingActivity;
import com.talribex.swingers.util.ResourceUtils;

/**
 * 筛选条件对话框
 */

public class DynamicConditionDialog extends BaseDialogFragment {

    /**
     * Stores the condition under key "kc", which onCreate reads back. A null condition ends up as
     * a default one there.
     */
    public static DynamicConditionDialog newInstance(NearbyCondition condition) {
        DynamicConditionDialog dialog = new DynamicConditionDialog();
        Bundle args = new Bundle();
        args.putSerializable("kc", condition);
        dialog.setArguments(args);
        return dialog;
    }

    @BindView(R.id.cb_couple) CheckBox mCbCouple;
    @BindView(R.id.cb_single_man) CheckBox mCbSingleMan;
    @BindView(R.id.cb_single_woman) CheckBox mCbSingleWoman;

    private ConditionListener listener;
    /**
     * Non-null after onCreate, which substitutes a default with sex_type 0 when the argument is
     * missing or of another type.
     */
    private NearbyCondition condition;

    public void setListener(ConditionListener listener) {
        this.listener = listener;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.d_dy_condition, container, false);
    }

    @Override
    public void adjustWindow(Window window) {
        super.adjustWindow(window);
        // The window's attributes are WindowManager.LayoutParams, which is why the cast back below
        // holds. Only the width is changed, to the dialog_width dimension.
        ViewGroup.LayoutParams params = window.getAttributes();
        params.width = ResourceUtils.getDimenPixels(R.dimen.dialog_width);
        window.setAttributes((WindowManager.LayoutParams) params);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each box is set by the UserTypeFlags test whose name matches the weight onConfirmClick
        // gives that box.
        mCbCouple.setChecked(UserTypeFlags.hasBit1(condition.sex_type));
        mCbSingleMan.setChecked(UserTypeFlags.hasBit2(condition.sex_type));
        mCbSingleWoman.setChecked(UserTypeFlags.hasBit4(condition.sex_type));
    }

    @OnClick(R.id.btn_cancel)
    void onCancelClick() {
        dismissAllowingStateLoss();
    }

    @OnClick(R.id.btn_confirm)
    void onConfirmClick() {
        // The dialog closes first. The result is built only if a listener is set; otherwise the
        // choices are discarded.
        dismissAllowingStateLoss();
        if (listener != null) {
            // Example: couple and single man checked gives 1 + 2 = 3; no box checked gives 0.
            int sex_type = 0;
            sex_type += mCbSingleMan.isChecked() ? 2 : 0;
            sex_type += mCbSingleWoman.isChecked() ? 4 : 0;
            sex_type += mCbCouple.isChecked() ? 1 : 0;
            condition.sex_type = sex_type;

            // This dialog has no distance control, so this only keeps the passed-in distance
            // within range: 0 becomes 5 and 300 becomes 200.
            if (condition.distance < 5) {
                condition.distance = 5;
            } else  if (condition.distance > 200) {
                condition.distance = 200;
            }

            // The listener receives the dialog's own condition instance after these changes.
            listener.onConditionChanged(condition);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Requires arguments to be set, as newInstance does.
        if (args.containsKey("kc")) {
            if (args.getSerializable("kc") instanceof NearbyCondition) {
                condition = (NearbyCondition) args.getSerializable("kc");
            }
        }
        if (condition == null) {
            condition = new NearbyCondition();
            condition.sex_type = 0;
        }
    }

    @Override
    public void onDestroyView() {
        // Cleared along with the view, so a confirm after teardown reports nothing.
        listener = null;
        super.onDestroyView();
    }

    @OnClick(R.id.tv_privacy_setting)
    void onPrivacySettingClick() {
        // Opening privacy settings does not report the current choices to the listener.
        dismissAllowingStateLoss();
        startActivity(new Intent(getActivity(), PrivacySettingActivity.class));
    }

    public interface ConditionListener {
        void onConditionChanged(NearbyCondition condition);
    }
}
