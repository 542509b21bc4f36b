/*
 * A UsersListView that also reports unblock success and failure, each with the HttpResponse.
 */
package com.talribex.swingers.view.callback;

import com.talribex.swingers.model.response.HttpResponse;

public interface FeedView extends UsersListView {

    void onUnblocked(HttpResponse httpResponse);

    void onUnblockFailed(HttpResponse httpResponse);
}
