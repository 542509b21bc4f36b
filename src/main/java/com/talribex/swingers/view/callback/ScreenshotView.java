package com.talribex.swingers.view.callback;

import com.talribex.swingers.model.response.HttpResponse;

/**
 * Reported and failed outcomes both carry the HttpResponse.
 */
public interface ScreenshotView extends BaseView {
    void onScreenshotReportFailed(HttpResponse response);

    void onScreenshotReported(HttpResponse response);
}
