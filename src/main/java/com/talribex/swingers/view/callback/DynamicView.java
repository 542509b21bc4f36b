/*
 * Paged Dynamic list callbacks on MultiStateView: a loaded page together with its page number, and
 * the report and greet outcomes.
 */
package com.talribex.swingers.view.callback;

import com.talribex.swingers.model.entity.Dynamic;
import com.talribex.swingers.model.response.HttpResponse;

import java.util.List;

public interface DynamicView extends MultiStateView {
    void onDynamicsLoaded(List<Dynamic> value, int page);

    /**
     * Each action hook passes the Dynamic and its position along with the response, so a result
     * can be matched to its item.
     */
    void onDynamicReported(HttpResponse response, Dynamic dynamic, int position);

    void onDynamicGreeted(HttpResponse response, Dynamic dynamic, int position);

    void onDynamicGreetFailed(HttpResponse response, Dynamic dynamic, int position);

    void onDynamicReportFailed(HttpResponse response, Dynamic dynamic, int position);
}
