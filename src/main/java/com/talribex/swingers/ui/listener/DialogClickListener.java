package com.talribex.swingers.ui.listener;

/**
 * Dialog button callback; which is the index of the button or item clicked.
 */
public interface DialogClickListener {
    void onClick(int which);
}
