package com.talribex.swingers.ui.activity.chat;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.talribex.swingers.R;

import org.junit.Test;

/** J53: a random voice match pairs me with a waiting user; the call is answered and hung up. */
public class VoiceMatchTest extends ChatTestCase {

    @Test
    public void matchedCallIsAnsweredAndHungUp() throws Exception {
        signIn();
        peer.api("g=SWG&m=Voice&a=access&me_type=4&need_type=2");
        VoiceMatchCallActivity a = askForVoiceMatch();
        String callId = waitFor(() -> peer.next("call")).get("call_id").getAsString();
        peer.call(me.uid, callId, "answer");
        TextView status = a.findViewById(R.id.tv_status);
        waitFor(() -> "通话中".contentEquals(status.getText()));
        click(a, R.id.iv_hangup);
        assertEquals("end", waitFor(() -> peer.next("call")).get("action").getAsString());
    }
}
