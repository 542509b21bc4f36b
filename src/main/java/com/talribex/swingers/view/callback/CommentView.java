/*
 * Outcome hooks for sending, replying to and deleting comments, plus onStatusLoaded; each method
 * receives an HttpResponse.
 */
package com.talribex.swingers.view.callback;

import com.talribex.swingers.model.response.HttpResponse;

public interface CommentView extends BaseView {
    void onCommentSent(HttpResponse response);

    void onCommentFailed(HttpResponse response);

    /**
     * Replies and deletions fail through their own hooks, not onCommentFailed.
     */
    void onReplyFailed(HttpResponse error);

    void onCommentDeleteFailed(HttpResponse error);

    /**
     * The partner was unbound.
     */
    void onStatusLoaded(HttpResponse response);
}
