/*
 * Edits a NearbyCondition: three user-type check boxes and a distance seek bar. Seek bar progress
 * 0 to 195 maps to 5 to 200 km by adding 5, and only drags by the user change condition.distance.
 * Confirm encodes the boxes as 1, 2 and 4 into sex_type, clamps distance to 5 to 200 and passes
 * the condition to the listener. The condition comes from argument key "kc" or a default.
 */
package com.talribex.swingers.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.NearbyCondition;
import com.talribex.swingers.net.storage.UserTypeFlags;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.TextViewUtils;

/**
 * 筛选条件对话框
 */

public class NearbyConditionDialog extends BaseDialogFragment implements SeekBar.OnSeekBarChangeListener {

    @BindView(R.id.tv_distance) TextView mTvDistance;
    @BindView(R.id.sb_distance) SeekBar mSbDistance;
    @BindView(R.id.cb_couple) CheckBox mCbCouple;
    @BindView(R.id.cb_single_man) CheckBox mCbSingleMan;
    @BindView(R.id.cb_single_woman) CheckBox mCbSingleWoman;

    private NearbyConditionListener listener;
    /**
     * Set in onCreate and never null afterwards; onProgressChanged updates its distance while the
     * dialog is open.
     */
    private NearbyCondition condition;

    public void setListener(NearbyConditionListener listener) {
        this.listener = listener;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.d_nearby_condition, container, false);
    }

    @Override
    public void adjustWindow(Window window) {
        super.adjustWindow(window);
        ViewGroup.LayoutParams params = window.getAttributes();
        params.width = ResourceUtils.getDimenPixels(R.dimen.dialog_width);
        window.setAttributes((WindowManager.LayoutParams) params);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindSexType(condition.sex_type);
        // A maximum of 195 plus the offset of 5 gives the 5 to 200 km range.
        mSbDistance.setMax(195);
        mSbDistance.setOnSeekBarChangeListener(this);
        // Example: a stored distance of 50 shows 50 and sets progress 45. A distance of 0 or over
        // 200 displays 5 km at progress 0. condition.distance stays as it was until a drag or a
        // confirm changes it.
        if (condition.distance > 0 && condition.distance <= 200) {
            showDistance(condition.distance);
            // Progress set from code reaches onProgressChanged with fromUser false, so the
            // condition is not changed here.
            mSbDistance.setProgress(condition.distance - 5);
        } else {
            showDistance(5);
            mSbDistance.setProgress(0);
        }
    }

    @OnClick(R.id.btn_cancel)
    void onCancelClick() {
        dismissAllowingStateLoss();
    }

    @OnClick(R.id.btn_confirm)
    void onConfirmClick() {
        // The dialog closes first, and the result is built only when a listener is set.
        dismissAllowingStateLoss();
        if (listener != null) {
            int sex_type = 0;
            sex_type += mCbSingleMan.isChecked() ? 2 : 0;
            sex_type += mCbSingleWoman.isChecked() ? 4 : 0;
            sex_type += mCbCouple.isChecked() ? 1 : 0;
            condition.sex_type = sex_type;
            // Covers values the seek bar never touched, such as a default 0, which becomes 5.
            if (condition.distance < 5) {
                condition.distance = 5;
            } else  if (condition.distance > 200) {
                condition.distance = 200;
            }
            listener.onConditionChanged(condition);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller must supply arguments, with the condition under key "kc".
        Bundle args = getArguments();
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
        // Cleared with the view, so a late confirm reports nothing.
        listener = null;
        super.onDestroyView();
    }

    private void bindSexType(int sex_type) {
        mCbCouple.setChecked(UserTypeFlags.hasBit1(sex_type));
        mCbSingleMan.setChecked(UserTypeFlags.hasBit2(sex_type));
        mCbSingleWoman.setChecked(UserTypeFlags.hasBit4(sex_type));
    }

    private void showDistance(int distance) {
        // Puts the kilometre value into the label template; for example, 35 fills the template's
        // placeholder with 35.
        TextViewUtils.setText(mTvDistance, String.format("距离(%s公里)", distance));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user change the condition. Example: dragging to progress 20 shows and
        // stores 25.
        if (fromUser) {
            progress += 5; // progress 0 stands for 5 km
            showDistance(progress);
            condition.distance = progress;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}

    public interface NearbyConditionListener {
        void onConditionChanged(NearbyCondition condition);
    }
}
