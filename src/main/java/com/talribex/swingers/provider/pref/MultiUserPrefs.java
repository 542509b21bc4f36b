/*
 * Keeps per-user flags in the "multi_user_pref" file by suffixing every boolean key with the
 * current user id from AppPrefs before it is read or written. This gives each account on the
 * device its own chat, notification and screenshot switches. The singleton is built lazily like
 * AppPrefs. Scoping is recomputed on every call, so after the current user id changes, the same
 * getters return that user's values.
 */
package com.talribex.swingers.provider.pref;

import android.content.Context;

import com.talribex.swingers.SwingersApplication;

public class MultiUserPrefs extends UserScopedPrefs {

    private MultiUserPrefs(Context context, String prefsName) {
        super(context, prefsName);
    }

    public static MultiUserPrefs getInstance() {
        return Holder.instance;
    }

    @Override
    public String scopeKey(String key) {
        // Example: key "chat_sound_enabled" with user id "42" becomes "chat_sound_enabled_42".
        // With no stored id it becomes "chat_sound_enabled_null".
        return String.format("%s_%s", key, AppPrefs.getInstance().getCurrentUserId());
    }

    public void setGrowUp(boolean grown) {
        setBoolean("is_grow_up", grown);
    }

    public boolean isGrowUp() {
        return getBoolean("is_grow_up", false);
    }

    public void setNoticeChatMessage(boolean value) {
        setBoolean("notice_chat_message", value);
    }

    public boolean isNoticeChatMessage() {
        return getBoolean("notice_chat_message", true);
    }

    public void setUnreadGreetCount(int unreadGreetCount) {
        // UserScopedPrefs does not override setInt, so this count is stored under the bare key and
        // is shared by every user.
        setInt("unread_greet_count", unreadGreetCount);
    }

    public int getUnreadGreetCount() {
        return getInt("unread_greet_count", 0);
    }

    public void setImageScreenshot(boolean value){
        // Formatting a string with no placeholders returns it unchanged, and the key is then
        // scoped like any other boolean.
        setBoolean(String.format("image_screenshot"), value);
    }

    public boolean isImageScreenshot(){
        return getBoolean(String.format("image_screenshot"), true);
    }

    public void setShowChatMessageDetail(boolean show){
        setBoolean("show_chat_message_detail", show);
    }

    public boolean isShowChatMessageDetail(){
        return getBoolean("show_chat_message_detail", false);
    }

    public void setShowChatScreenshotNotice(boolean show){
        setBoolean("show_chat_screenshot_notice", show);
    }

    public boolean isShowChatScreenshotNotice(){
        return getBoolean("show_chat_screenshot_notice", false);
    }

    public void setChatNotifyEnabled(boolean enabled) {
        setBoolean("chat_notify_enabled", enabled);
    }

    public boolean isChatNotifyEnabled() {
        return getBoolean("chat_notify_enabled", true);
    }

    public void setChatSoundEnabled(boolean enabled) {
        setBoolean("chat_sound_enabled", enabled);
    }

    public boolean isChatSoundEnabled() {
        return getBoolean("chat_sound_enabled", true);
    }

    private static class Holder {
        private static final MultiUserPrefs instance = new MultiUserPrefs(SwingersApplication.getInstance(),
                "multi_user_pref");
    }
}
