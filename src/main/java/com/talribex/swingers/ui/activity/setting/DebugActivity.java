/*
 * Builds a debug screen from an edit box holding the API base URL and a text view listing build,
 * API and session details. onCreate fills both and wires the save button to onSaveHostClick. That
 * method checks the typed host, stores it in AppPrefs, resets ApiClient's service and redraws the
 * details. The screen has no presenter.
 */
package com.talribex.swingers.ui.activity.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.talribex.swingers.R;
import com.talribex.swingers.net.api.ApiClient;
import com.talribex.swingers.presenter.BasePresenter;
import com.talribex.swingers.provider.pref.AppPrefs;
import com.talribex.swingers.ui.base.BaseActivity;
import com.talribex.swingers.util.AppUtils;
import com.talribex.swingers.util.UserSession;

/**
 * Debug entry opened from the About screen: shows the build and session, and lets the API host be
 * changed. A new host takes effect at once, because the API service is rebuilt on save.
 */
public class DebugActivity extends BaseActivity {

    private EditText mEdtHost;
    private TextView mTvInfo;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_debug, container, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_debug);

        mEdtHost = findViewById(R.id.edt_host);
        mTvInfo = findViewById(R.id.tv_debug_info);

        mEdtHost.setText(ApiClient.getBaseUrl());
        showInfo();

        findViewById(R.id.btn_save_host).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveHostClick();
            }
        });
    }

    private void showInfo() {
        StringBuilder info = new StringBuilder();
        info.append("version: ").append(AppUtils.getVersionName(this))
                .append(" (").append(AppUtils.getVersionCode(this)).append(")\n");
        info.append("api: ").append(ApiClient.getBaseUrl()).append('\n');
        // The uid line reads AppPrefs while the logged-in line reads UserSession, so the two
        // sources are shown side by side.
        info.append("uid: ").append(AppPrefs.getInstance().getCurrentUserId()).append('\n');
        info.append("logged in: ").append(UserSession.getInstance().isLoggedIn());
        mTvInfo.setText(info);
    }

    private void onSaveHostClick() {
        String host = mEdtHost.getText().toString().trim();
        // Empty input, or input not starting with http, is refused and nothing is stored.
        if (TextUtils.isEmpty(host) || !host.startsWith("http")) {
            showToastResource(R.string.debug_host_invalid);
            return;
        }
        // Stored hosts always end in a slash, because a value typed without one gets it appended
        // here.
        if (!host.endsWith("/")) {
            host = host + "/";
        }
        // The preference is written before the service reset, and showInfo runs after both, so its
        // api line shows ApiClient's base URL after the reset.
        AppPrefs.getInstance().setAppHost(host);
        ApiClient.resetApiService();
        showInfo();
        showToastResource(R.string.debug_host_saved);
    }
}
