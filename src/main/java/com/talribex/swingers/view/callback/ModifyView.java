package com.talribex.swingers.view.callback;

import com.talribex.swingers.model.response.HttpResponse;

/**
 * Declares failure hooks only; a successful modify or delete has no callback here.
 */
public interface ModifyView extends BaseView {
    void onModifyFailed(HttpResponse httpResponse);

    void onDeleteFailed(HttpResponse httpResponse);
}
