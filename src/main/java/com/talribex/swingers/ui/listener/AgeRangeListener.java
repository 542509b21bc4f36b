package com.talribex.swingers.ui.listener;

/**
 * Receives the age range picked in an age range dialog.
 */
public interface AgeRangeListener {
    void onRangeSelected(int minAge, int maxAge);
}
