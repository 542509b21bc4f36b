/*
 * Privacy settings screen whose seven switches mirror a PrivacySettingResponse and write every
 * change straight back. onPrivacyLoaded copies the loaded values into the switches. Any toggle
 * after that calls saveSettings, which reads all seven switches, packs them into one map and hands
 * it to the presenter. The showingSettings flag separates switch changes made by the code from
 * those made by the user, and a failed load re-applies the last settings that did load.
 */
package com.talribex.swingers.ui.activity.timeline;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.collection.ArrayMap;

import butterknife.BindView;

import com.talribex.swingers.R;
import com.talribex.swingers.net.storage.UserTypeFlags;
import com.talribex.swingers.presenter.BasePresenter;
import com.talribex.swingers.presenter.PrivacySettingPresenter;
import com.talribex.swingers.view.callback.PrivacyView;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.PrivacySettingResponse;
import com.talribex.swingers.ui.base.LoadingActivity;
import com.talribex.swingers.ui.widget.SwitchView;

public class PrivacySettingActivity extends LoadingActivity implements SwitchView.SwitchListener, PrivacyView {
    @BindView(R.id.sw_visibility)
    SwitchView mSwNearby;
    @BindView(R.id.sw_show_in_timeline)
    SwitchView mSwTimeline;
    @BindView(R.id.sw_send_verified)
    SwitchView mSwVerify;
    @BindView(R.id.sw_send_free)
    SwitchView mSwFree;
    @BindView(R.id.sw_send_single)
    SwitchView mSwSingleFemale;
    @BindView(R.id.sw_send_gay_les)
    SwitchView mSwSingleMale;
    @BindView(R.id.sw_send_cp)
    SwitchView mSwCp;
    private PrivacySettingPresenter presenter;
    /**
     * Holds the last settings received; onPrivacyError uses it to put the switches back.
     */
    private PrivacySettingResponse privacySetting;
    /** True while the switches are set to the stored settings: those changes are not saved. */
    private boolean showingSettings;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_privacy_setting, container, false);
    }

    @Override
    protected BasePresenter createPresenter() {
        return presenter = new PrivacySettingPresenter();
    }

    @Override
    public void onPrivacyLoaded(PrivacySettingResponse setting) {
        privacySetting = setting;
        // Raised before the seven setChecked calls and lowered after them, so a switch callback
        // fired during loading returns from saveSettings without saving.
        showingSettings = true;
        mSwNearby.setChecked(setting.isHidden_near());
        mSwFree.setChecked(setting.isForbid_free());
        mSwTimeline.setChecked(setting.isHidden_home_dynamic());
        mSwVerify.setChecked(setting.isForbid_noverify());

        // forbid_sex is read with the same weights saveSettings writes: mSwCp 1, mSwSingleMale 2,
        // mSwSingleFemale 4.
        int userType = setting.getForbid_sex();
        mSwCp.setChecked(UserTypeFlags.hasBit1(userType));
        mSwSingleFemale.setChecked(UserTypeFlags.hasBit4(userType));
        mSwSingleMale.setChecked(UserTypeFlags.hasBit2(userType));
        showingSettings = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.label_privacy_setting);

        // Each toggle in either direction ends in saveSettings.
        mSwNearby.setOnStateChangedListener(this);
        mSwTimeline.setOnStateChangedListener(this);
        mSwVerify.setOnStateChangedListener(this);
        mSwFree.setOnStateChangedListener(this);
        mSwSingleFemale.setOnStateChangedListener(this);
        mSwSingleMale.setOnStateChangedListener(this);
        mSwCp.setOnStateChangedListener(this);
    }

    /**
     * Sends the full state every time, not just the switch that changed; nothing is sent while
     * showingSettings is true.
     */
    void saveSettings() {
        if (showingSettings) {
            return;
        }
        ArrayMap<String, Object> map = new ArrayMap<>();
        // Each plain switch becomes 1 when checked and 0 when not.
        map.put("forbid_free", mSwFree.isChecked() ? 1 : 0);
        map.put("forbid_noverify", mSwVerify.isChecked() ? 1 : 0);
        map.put("hidden_home_dynamic", mSwTimeline.isChecked() ? 1 : 0);
        map.put("hidden_near", mSwNearby.isChecked() ? 1 : 0);

        // For example, mSwCp and mSwSingleFemale checked with mSwSingleMale off gives 1 + 4 = 5,
        // and all three checked give 7. The weights don't overlap, so each combination has its own
        // value from 0 to 7.
        int bitCompose = 0;
        if (mSwCp.isChecked()) {
            bitCompose += 1;
        }
        if (mSwSingleFemale.isChecked()) {
            bitCompose += 4;
        }
        if (mSwSingleMale.isChecked()) {
            bitCompose += 2;
        }
        map.put("forbid_sex", bitCompose);
        presenter.savePrivacySettings(map);
    }

    @Override
    public void toggleToOff(View view) {
        saveSettings();
    }

    @Override
    public void toggleToOn(View view) {
        saveSettings();
    }

    @Override
    public void onPrivacyError(HttpResponse response) {
        showResponseMessage(response, R.string.error_load_privacy_setting);
        // If settings loaded earlier, re-applying them returns any switch the user just moved to
        // its last loaded state; if nothing has loaded yet, the switches stay as they are.
        if (privacySetting != null) {
            onPrivacyLoaded(privacySetting);
        }
    }

    @Override
    public void onPrivacySaveFailed(HttpResponse response) {
    }

    /**
     * The switches already show what was saved.
     */
    @Override
    public void onPrivacySaved(HttpResponse response) {
    }
}
