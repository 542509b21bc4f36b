package com.talribex.swingers.view.callback;

import com.talribex.swingers.model.response.HttpResponse;

/**
 * Saved and error outcomes both carry the HttpResponse.
 */
public interface SettingsView extends BaseView {
    void onSettingsError(HttpResponse response);

    void onSettingsSaved(HttpResponse response);
}
