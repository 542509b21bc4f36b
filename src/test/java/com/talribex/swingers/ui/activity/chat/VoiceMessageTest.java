/*
 * Records a voice message by dispatching a touch-down on the speak button, then writing bytes into
 * the recorder's file. A touch-up after just over a second sends it. The peer must receive a voice
 * message with length 1 and the same file content.
 */
package com.talribex.swingers.ui.activity.chat;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.talribex.swingers.R;
import com.talribex.swingers.ui.widget.ChatVoiceRecorderView;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.io.FileOutputStream;

/**
 * J47: holding the speak button records a voice message and releasing it sends it. Robolectric's
 * MediaRecorder writes no audio, so the test writes the bytes the microphone would have.
 */
public class VoiceMessageTest extends ChatTestCase {

    @Test
    public void heldSpeakButtonRecordsAndSendsVoice() throws Exception {
        signIn();
        SingleChatActivity a = openChat();
        // The voice button switches the input bar to the speak button used below.
        click(a, R.id.iv_voice);
        View speak = a.findViewById(R.id.tv_speak);
        speak.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0));
        ChatVoiceRecorderView recorder = a.findViewById(R.id.recorder_view);
        // The file is filled between the press and the release, at the path the recorder reports.
        try (FileOutputStream out = new FileOutputStream(recorder.getVoiceFilePath())) {
            out.write("#!AMR\n voice".getBytes());
        }
        // Holding for 1100 ms gives a recording of just over one second, which the test expects to
        // arrive as length 1.
        Thread.sleep(1100);
        speak.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        JsonObject voice = waitFor(() -> peer.next("msg"));
        assertEquals("voice", voice.get("type").getAsString());
        assertEquals(1, voice.get("length").getAsInt());
        // The downloaded file must match the written bytes exactly.
        assertEquals("#!AMR\n voice", new String(new java.net.URL(voice.get("file_url").getAsString()).openStream().readAllBytes()));
    }
}
