package com.talribex.swingers.view.callback;

import com.talribex.swingers.model.entity.Dynamic;
import com.talribex.swingers.model.response.HttpResponse;

import java.util.List;

/**
 * Unlike DynamicView, this reports failures per action, each with the adapter position.
 */
public interface DynamicListView extends MultiStateView {
    void onDynamicsPageLoaded(List<Dynamic> values, int requestPage);

    /**
     * Page errors carry requestPage, so a failed page can be matched to its request.
     */
    void onDynamicPageError(HttpResponse error, int requestPage);

    void onDynamicLikeFailed(HttpResponse httpResponse, Dynamic value, int adapterPosition);

    void onDynamicCommentFailed(HttpResponse httpResponse, Dynamic value, int adapterPosition);

    /**
     * Takes a title string instead of the Dynamic item, unlike the other failure hooks.
     */
    void onDynamicActionFailed(HttpResponse error, String title, int adapterPosition);

    void onDynamicShareFailed(HttpResponse error, Dynamic value, int adapterPosition);

    void onDynamicDeleteFailed(HttpResponse error, Dynamic value, int adapterPosition);
}
