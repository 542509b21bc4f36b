package com.talribex.swingers.view.callback;

/**
 * Finishing and cancelling are separate hooks, so the two endings can be told apart.
 */
public interface CountdownView extends BaseView {
    void onCountdownTick(long secondLeft);

    void onCountdownFinished();

    void onCountdownCancelled();
}
