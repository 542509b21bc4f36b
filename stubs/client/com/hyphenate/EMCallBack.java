/*
 * Stand-in for the Hyphenate (Easemob) IM SDK, which can't be had here: only the members the app
 * calls. Result callback of asynchronous SDK calls (login, logout, message sending).
 */
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
