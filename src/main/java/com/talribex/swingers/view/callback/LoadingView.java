/*
 * Adds a show and dismiss pair for a progress indicator to BaseView.
 */
package com.talribex.swingers.view.callback;

public interface LoadingView extends BaseView {
    void showProgress();

    void dismissProgress();
}
