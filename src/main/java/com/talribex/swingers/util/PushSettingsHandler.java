/*
 * Keeps AppPrefs in step with what the push service confirmed. Answers are matched to their
 * request by the sequence numbers defined in PushUtils; an answer with another sequence changes
 * nothing. A failed operation is only logged, so AppPrefs keeps the last confirmed value and the
 * operation is sent again when UserSession next compares.
 */
package com.talribex.swingers.util;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;

import com.talribex.swingers.provider.pref.AppPrefs;

import java.util.HashSet;

/**
 * Answers of the push alias/tag operations: what the push service confirmed is remembered in
 * AppPrefs, so UserSession resends only what changed.
 */
public class PushSettingsHandler {

    private static final String TAG = "PushSettings";

    /**
     * The holder class creates the instance on the first getInstance call, and class
     * initialisation makes that thread-safe.
     */
    private static class Holder {
        private static final PushSettingsHandler INSTANCE = new PushSettingsHandler();
    }

    public static PushSettingsHandler getInstance() {
        return Holder.INSTANCE;
    }

    private PushSettingsHandler() {
    }

    public void onAliasOperatorResult(Context context, JPushMessage message) {
        // Any non-zero error code leaves AppPrefs as it was.
        if (message.getErrorCode() != 0) {
            Logger.warn(TAG, "alias operation failed: " + message);
            return;
        }
        // A set answer with no alias stores nothing.
        if (message.getSequence() == PushUtils.SEQ_SET_ALIAS && message.getAlias() != null) {
            AppPrefs.getInstance().setJpushAlias(message.getAlias());
        } else if (message.getSequence() == PushUtils.SEQ_DELETE_ALIAS) {
            AppPrefs.getInstance().setJpushAlias("");
        }
    }

    public void onTagOperatorResult(Context context, JPushMessage message) {
        if (message.getErrorCode() != 0) {
            Logger.warn(TAG, "tag operation failed: " + message);
            return;
        }
        if (message.getSequence() == PushUtils.SEQ_SET_TAGS && message.getTags() != null) {
            // The confirmed tags are copied into a new set before storing.
            AppPrefs.getInstance().setJpushTags(new HashSet<>(message.getTags()));
        } else if (message.getSequence() == PushUtils.SEQ_DELETE_TAGS) {
            // A delete answer stores an empty set, whichever tags were named in the request.
            AppPrefs.getInstance().setJpushTags(new HashSet<String>());
        }
    }

    /**
     * Written only in debuggable builds, through Logger.debug.
     */
    public void onCheckTagOperatorResult(Context context, JPushMessage message) {
        Logger.debug(TAG, "check tag: " + message);
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage message) {
        Logger.debug(TAG, "mobile number: " + message);
    }
}
