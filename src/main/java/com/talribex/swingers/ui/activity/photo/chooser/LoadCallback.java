package com.talribex.swingers.ui.activity.photo.chooser;

/**
 * Result of a background load: data is the loaded object on success, errMsg the reason otherwise.
 */
public interface LoadCallback {
    void onResult(boolean success, String errMsg, Object data);
}
