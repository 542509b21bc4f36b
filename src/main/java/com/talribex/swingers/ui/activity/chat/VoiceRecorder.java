/*
 * Records microphone audio into AMR-NB files for voice messages and reports the recording level
 * while it runs. startRecording names the file from the current IM user and the time, prepares a
 * MediaRecorder and starts a Handler loop. That loop samples the maximum amplitude every 100 ms
 * for the AmplitudeListener. stopRecording returns the length in whole seconds, or NO_DURATION
 * when no usable file was written, and cancelRecording discards the file. Starting again releases
 * any previous recorder.
 */
package com.talribex.swingers.ui.activity.chat;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;

import com.talribex.swingers.util.WeakMessageHandler;
import com.hyphenate.chat.EMClient;
import com.hyphenate.util.PathUtil;

import java.io.File;

public class VoiceRecorder {
   public static int NO_DURATION = -1;
   private Handler handler = new RecorderHandler(this);
   private MediaRecorder recorder;
   private boolean recording;
   private String fileName;
   private String filePath;
   private long startTime;
   private File file;
   private VoiceRecorder.AmplitudeListener amplitudeListener;

   /**
    * The name is the user id, then the first 15 characters of Time.toString(), its date and time
    * part, then .amr; two recordings started in the same second get the same name.
    */
   private String buildFileName(String user) {
      Time now = new Time();
      now.setToNow();
      return user + now.toString().substring(0, 15) + ".amr";
   }

   /**
    * Each message carries in its what field the amplitude sampled when it was scheduled; that
    * value is reported and the next sample is scheduled 100 ms later. The loop ends once recording
    * stops, the recorder is released or no listener is set, and only startRecording restarts it.
    */
   private void handleAmplitude(Handler handler, Message msg) {
      if (this.amplitudeListener != null && this.recording && this.recorder != null) {
         this.amplitudeListener.onAmplitude(msg.what);
         handler.sendEmptyMessageDelayed(this.recorder.getMaxAmplitude(), 100L);
      }

   }

   public void cancelRecording() {
      if (this.recorder != null) {
         // stop throws when nothing was recorded; the recorder is released all the same.
         try {
            this.recorder.stop();
         } catch (Exception e) {
         }
         this.recorder.release();
         this.recorder = null;
         // The partial file is deleted so a cancelled recording leaves no file behind.
         if (this.file != null && this.file.exists() && !this.file.isDirectory()) {
            this.file.delete();
         }

         this.recording = false;
      }
   }

   public String getFileName() {
      return this.fileName;
   }

   public String getFilePath() {
      return this.filePath;
   }

   @Override
   protected void finalize() throws Throwable {
      super.finalize();
      if (this.recorder != null) {
         this.recorder.release();
      }

   }

   public boolean isRecording() {
      return this.recording;
   }

   public void setAmplitudeListener(AmplitudeListener listener) {
      this.amplitudeListener = listener;
   }

   /**
    * Any earlier recorder is released first, discarding its session.
    */
   public String startRecording(Context context) {
      this.file = null;
      if (this.recorder != null) {
         this.recorder.release();
         this.recorder = null;
      }

      this.recorder = new MediaRecorder();
      // MediaRecorder needs this order: source, output format, then encoder and its settings, then
      // the output file, all before prepare.
      this.recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
      this.recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
      this.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
      this.recorder.setAudioChannels(1);
      // AMR-NB is encoded at 8000 Hz mono.
      this.recorder.setAudioSamplingRate(8000);
      this.recorder.setAudioEncodingBitRate(64);
      this.fileName = this.buildFileName(EMClient.getInstance().getCurrentUser());
      this.filePath = PathUtil.getInstance().getVoicePath().toString() + "/" + this.fileName;
      this.file = new File(this.filePath);
      this.recorder.setOutputFile(this.file.getAbsolutePath());

      try {
         this.recorder.prepare();
         // recording must be true before the first amplitude message is handled, or
         // handleAmplitude ends the loop at once.
         this.recording = true;
         this.recorder.start();
         this.handler.sendEmptyMessage(this.recorder.getMaxAmplitude());
         this.startTime = System.currentTimeMillis();
      } catch (Exception e) {
         e.printStackTrace();
      }

      // The path is returned even when prepare or start threw, so it does not prove that recording
      // began.
      return this.file.getAbsolutePath();
   }

   public int stopRecording() {
      if (this.recorder == null) {
         // With no recorder 0 is returned, which differs from NO_DURATION.
         return 0;
      }
      this.recording = false;
      // A failed stop still reaches the caller, but the recorder is released first.
      try {
         this.recorder.stop();
      } finally {
         this.recorder.release();
         this.recorder = null;
      }
      if (this.file != null && this.file.exists() && this.file.isFile()) {
         // An empty file means nothing was captured, so it is deleted and NO_DURATION returned.
         if (this.file.length() == 0L) {
            this.file.delete();
            return NO_DURATION;
         }

         // The cast applies before the division, so elapsed milliseconds become an int and are
         // divided as integers: 4500 ms gives 4, and anything under 1000 ms gives 0.
         return (int)(System.currentTimeMillis() - this.startTime) / 1000;
      } else {
         return NO_DURATION;
      }
   }

   public interface AmplitudeListener {
      void onAmplitude(int value);
   }

   /**
    * Forwards each message to the holder's handleAmplitude, passing itself so the next sample goes
    * to the same handler.
    */
   private static class RecorderHandler extends WeakMessageHandler<VoiceRecorder> {
      private RecorderHandler(VoiceRecorder holder) {
         super(holder);
      }

      @Override
      public void onMessageReceived(Handler handler, Message msg, VoiceRecorder holder) {
         holder.handleAmplitude(handler, msg);
      }
   }
}
