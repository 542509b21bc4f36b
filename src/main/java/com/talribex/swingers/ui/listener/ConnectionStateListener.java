package com.talribex.swingers.ui.listener;

/**
 * Told when the network connection state changes.
 */
public interface ConnectionStateListener {
    void onNetworkChanged(int state);
}
