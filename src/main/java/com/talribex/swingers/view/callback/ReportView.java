package com.talribex.swingers.view.callback;

import com.talribex.swingers.model.response.HttpResponse;

/**
 * Both outcomes receive the HttpResponse itself rather than a parsed result type.
 */
public interface ReportView extends BaseView {
    void onReportSent(HttpResponse response);

    void onReportFailed(HttpResponse response);
}
