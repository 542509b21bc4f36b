/*
 * Success delivers an UpdateResponse; a failed request delivers the HttpResponse through
 * onRequestError.
 */
package com.talribex.swingers.view.callback;

import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.UpdateResponse;

public interface UpdateView extends BaseView {
    void onUpdateSuccess(UpdateResponse response);

    void onRequestError(HttpResponse httpResponse);
}
