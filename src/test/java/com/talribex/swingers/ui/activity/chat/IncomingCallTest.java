package com.talribex.swingers.ui.activity.chat;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.talribex.swingers.R;
import com.talribex.swingers.util.VoiceCallManager;

import org.junit.Test;

/**
 * J54: while I wait for a voice match, the matched user's call comes in and is answered; a later
 * call of mine that the peer ends before picking up counts as cancelled.
 */
public class IncomingCallTest extends ChatTestCase {

    @Test
    public void incomingCallIsAnswered() throws Exception {
        signIn();
        VoiceMatchCallActivity a = askForVoiceMatch();
        TextView status = a.findViewById(R.id.tv_status);
        waitFor(() -> "等待中".contentEquals(status.getText()));
        assertEquals(me.uid, peer.api("g=SWG&m=Voice&a=access&me_type=4&need_type=2").getAsJsonObject("data").get("uid").getAsString());
        peer.call(me.uid, "c1", "invite");
        assertEquals("answer", waitFor(() -> peer.next("call")).get("action").getAsString());
        waitFor(() -> "通话中".contentEquals(status.getText()));
        peer.call(me.uid, "c1", "end");
        waitFor(a::isFinishing);

        peer.api("g=SWG&m=Voice&a=access&me_type=4&need_type=2");
        VoiceMatchCallActivity b = askForVoiceMatch();
        String callId = waitFor(() -> peer.next("call")).get("call_id").getAsString();
        peer.call(me.uid, callId, "end");
        waitFor(b::isFinishing);
        assertEquals(VoiceCallManager.CallStatus.CANCELLED, VoiceCallManager.getInstance(app()).getCallStatus());
    }
}
