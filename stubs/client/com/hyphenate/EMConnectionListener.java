/*
 * Stand-in for the Hyphenate (Easemob) IM SDK, which can't be had here: only the members the app
 * calls. Told when the relay connection comes up or goes down (code from EMError).
 */
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int errorCode);
}
