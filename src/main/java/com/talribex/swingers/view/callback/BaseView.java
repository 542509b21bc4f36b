/*
 * Root callback contract most view interfaces here extend: Android context access, toasts, dialog
 * dismissal, and exception and HTTP error hooks.
 */
package com.talribex.swingers.view.callback;

import android.content.Context;

import androidx.annotation.StringRes;

import com.talribex.swingers.model.response.HttpResponse;

public interface BaseView {
    Context getContext();

    /**
     * Takes a string resource id, not message text.
     */
    void showToast(@StringRes int stringId);

    void dismissDialog();

    void onException(Throwable throwable);

    void onHttpError(HttpResponse httpResponse);
}
