package com.talribex.swingers.view.callback;

import com.talribex.swingers.model.response.HttpResponse;

/**
 * A failed and a successful modify each have their own hook.
 */
public interface ModifyView extends BaseView {
    void onModifyFailed(HttpResponse httpResponse);

    void onModifySucceeded(HttpResponse httpResponse);
}
