package com.talribex.swingers.ui.listener;

/**
 * Implemented by the home screen, which shows or hides the chat tab on request.
 */
public interface GreetListener {
    void setChatTabVisible(boolean visible);
}
