package com.talribex.swingers.view.callback;

import com.talribex.swingers.model.entity.Dynamic;
import com.talribex.swingers.model.response.HttpResponse;

import java.util.List;

/**
 * Like DynamicView, each action hook passes its list position, here the adapter position.
 */
public interface DynamicListView extends MultiStateView {
    void onDynamicsPageLoaded(List<Dynamic> values, int requestPage);

    /**
     * A failed deletion carries only the adapter position, not the item.
     */
    void onDynamicDeleteFailed(HttpResponse error, int adapterPosition);

    void onDynamicReportFailed(HttpResponse httpResponse, Dynamic value, int adapterPosition);

    void onDynamicGreeted(HttpResponse httpResponse, Dynamic value, int adapterPosition);

    /**
     * Takes the deleted dynamic's timeline id instead of the Dynamic item, unlike the other hooks.
     */
    void onDynamicDeleted(HttpResponse response, String timelineId, int adapterPosition);

    void onDynamicGreetFailed(HttpResponse error, Dynamic value, int adapterPosition);

    void onDynamicReported(HttpResponse error, Dynamic value, int adapterPosition);
}
