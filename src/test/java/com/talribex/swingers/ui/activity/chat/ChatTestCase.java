package com.talribex.swingers.ui.activity.chat;

import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.talribex.swingers.AppTestCase;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.util.IntentUtils;
import com.talribex.swingers.util.UserSession;

import org.junit.Before;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import apiserver.ChatPeer;

/** A signed-up user of this phone, online with the chat connected, and a peer on another phone. */
public abstract class ChatTestCase extends AppTestCase {
    protected User me;
    protected ChatPeer peer;

    @Before
    public void online() {
        ConnectivityManager cm = app().getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    protected void signIn() throws Exception {
        register("me@example.com", "secret123");
        waitFor(() -> IMManager.getInstance().isConnected());
        me = UserSession.getInstance().getCurrentUser();
        peer = new ChatPeer(server, "小红");
    }

    protected User peerUser() {
        User u = new User();
        u.uid = peer.uid;
        u.nickname = "小红";
        return u;
    }

    /** The voice-match screen after I asked, as a single man, for a single woman. */
    protected VoiceMatchCallActivity askForVoiceMatch() throws Exception {
        VoiceMatchCallActivity a = start(VoiceMatchCallActivity.class);
        android.app.Dialog d = latestDialog();
        d.findViewById(com.talribex.swingers.R.id.rb_me_single_man).performClick();
        d.findViewById(com.talribex.swingers.R.id.rb_need_single_woman).performClick();
        d.findViewById(android.R.id.button1).performClick();
        return a;
    }

    /** The chat with the peer, as IntentUtils.startChat opens it (e.g. from the peer's profile). */
    protected SingleChatActivity openChat() throws Exception {
        IntentUtils.startChat(app(), peerUser());
        return start(SingleChatActivity.class, waitForStarted(SingleChatActivity.class));
    }
}
