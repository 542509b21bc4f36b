package com.talribex.swingers.view.callback;

import com.talribex.swingers.model.response.HttpResponse;

/**
 * Saved and error outcomes both carry the HttpResponse.
 */
public interface SettingsView extends BaseView {
    void onScreenshotReportFailed(HttpResponse response);

    void onScreenshotReported(HttpResponse response);
}
