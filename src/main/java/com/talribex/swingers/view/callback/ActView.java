/*
 * Callbacks for showing one Act and for the outcome of joining it; the dot and badge toggles come
 * from BadgeView.
 */
package com.talribex.swingers.view.callback;

import com.talribex.swingers.model.entity.Act;
import com.talribex.swingers.model.response.HttpResponse;

public interface ActView extends BadgeView {
    void showAct(Act value);

    void onActJoined(HttpResponse response);

    void onActJoinFailed(HttpResponse error);
}
