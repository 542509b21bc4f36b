/*
 * Notification setting callbacks: an UpdateResponse on update, an HttpResponse on error, and two
 * boolean switch states.
 */
package com.talribex.swingers.view.callback;

import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.UpdateResponse;

public interface NotifyView extends BaseView {
    void onNotifyUpdated(UpdateResponse response);

    void onNotifyError(HttpResponse response);

    void onSwitchesUpdated(boolean status, boolean status1);
}
