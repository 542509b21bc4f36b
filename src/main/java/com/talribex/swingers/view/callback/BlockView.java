/*
 * Failure hooks for blocking and unblocking, each receiving the error response; no success hooks.
 */
package com.talribex.swingers.view.callback;

import com.talribex.swingers.model.response.HttpResponse;

public interface BlockView extends BaseView {
    void onBlockFailed(HttpResponse error);

    void onUnblockFailed(HttpResponse error);
}
