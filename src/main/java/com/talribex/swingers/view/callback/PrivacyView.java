/*
 * Privacy settings callbacks on BaseAuthView: the loaded settings, a load error, and save success
 * and failure, the last three as HttpResponse.
 */
package com.talribex.swingers.view.callback;

import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.PrivacySettingResponse;

public interface PrivacyView extends BaseAuthView {
    void onPrivacyLoaded(PrivacySettingResponse response);

    void onPrivacyError(HttpResponse response);

    void onPrivacySaveFailed(HttpResponse response);

    void onPrivacySaved(HttpResponse response);
}
