/*
 * Paged nearby-acts callbacks: a loaded response with its page index, an empty-result hook, and
 * hideLoading.
 */
package com.talribex.swingers.view.callback;

import com.talribex.swingers.model.response.NearbyActsResponse;

public interface NearbyActsView extends MultiStateView {
    void hideLoading();

    void onNearbyActsEmpty();

    void onNearbyActsLoaded(NearbyActsResponse response, int pageIndex);
}
