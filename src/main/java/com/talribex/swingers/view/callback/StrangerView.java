/*
 * Delivers a StrangerResponse when loaded or an HttpResponse on error, plus BaseAuthView's session
 * and retry hooks.
 */
package com.talribex.swingers.view.callback;

import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.StrangerResponse;

public interface StrangerView extends BaseAuthView {

    void onStrangerLoaded(StrangerResponse value);

    void onStrangerError(HttpResponse httpResponse);
}
