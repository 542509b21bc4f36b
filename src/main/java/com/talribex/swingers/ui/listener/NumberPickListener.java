package com.talribex.swingers.ui.listener;

/**
 * Receives the index picked in a number picker dialog.
 */
public interface NumberPickListener {
    void onPick(int index);
}
