package com.talribex.swingers.ui.activity.chat;

import com.talribex.swingers.model.entity.BaseUser;

/**
 * Process-wide hub for the open single-chat screen: it knows whose chat is open and does the
 * conversation and peer look-ups those screens ask for.
 */
public class ChatSettings {
    private static final ChatSettings instance = new ChatSettings();

    /** The peer of the open chat screen, null when none is open. */
    private BaseUser chatUser;

    private ChatSettings() {
    }

    public static ChatSettings getInstance() {
        return instance;
    }

    /** Called with the open chat's peer when a chat screen shows, and with null when it goes. */
    public void onUserUpdated(BaseUser user) {
        chatUser = user;
    }

    public void deleteConversationAsync(String uid) {
        IMManager.getInstance().deleteConversationAsync(uid);
    }

    /** Reloads a peer from the server; the result arrives in callback.onUserLoaded. */
    public void fetchUserRemote(String uid, IMManager.UserCallback callback) {
        IMManager.getInstance().fetchUser(uid, callback);
    }

    /**
     * Implemented by the single-chat screens: events about their peer, dispatched by the message
     * rows (commands carried on messages) and by the screens themselves.
     */
    public interface ImListener {
        void onUserBlocked(String uid);

        void onReloadUserInfo(String uid);

        void onPhotoAccessRequested(String uid);

        void onPhotoAccessAccepted(String uid);

        void onPhotoRemoved(String uid);

        void onPhotoCleared();
    }
}
