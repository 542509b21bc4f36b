/*
 * Plays voice chat messages one at a time through a single shared MediaPlayer. play stops any
 * current playback, records the message id and listener, and starts the message's local file. stop
 * resets the player and reports completion to the listener, both at natural completion and when a
 * new message interrupts. getPlayingMessageId and isPlaying tell callers which message is playing.
 */
package com.talribex.swingers.ui.activity.chat;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.talribex.swingers.SwingersApplication;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVoiceMessageBody;

import java.io.IOException;

public class VoicePlayer {
   private MediaPlayer player;
   private AudioManager audioManager;
   private static VoicePlayer instance;
   private String playingMessageId;
   private PlaybackCompletionListener listener;

   private VoicePlayer(Context context) {
      // Only the application context is used, so the singleton holds no activity.
      Context ctx = context.getApplicationContext();
      this.player = new MediaPlayer();
      this.audioManager = (AudioManager)ctx.getSystemService(Context.AUDIO_SERVICE);
   }

   /**
    * Double-checked locking builds the single instance from the context of the first call.
    */
   public static VoicePlayer getInstance(Context context) {
      if (instance == null) {
         synchronized(VoicePlayer.class) {
            if (instance == null) {
               instance = new VoicePlayer(context);
            }
         }
      }

      return instance;
   }

   /**
    * Routes playback to the speaker on the ring stream; setAudioStreamType must come before
    * prepare, which play keeps by calling this first.
    */
   private void configureAudioOutput() {
      this.audioManager.setMode(AudioManager.MODE_NORMAL);
      this.audioManager.setSpeakerphoneOn(true);
      this.player.setAudioStreamType(AudioManager.STREAM_RING);
   }

   public String getPlayingMessageId() {
      return this.playingMessageId;
   }

   public boolean isPlaying() {
      return this.player != null ? this.player.isPlaying() : false;
   }

   public void play(EMMessage message, final PlaybackCompletionListener listener) {
      if (!(message.getBody() instanceof EMVoiceMessageBody)) {
         return;
      }
      // The player is null after the IllegalStateException branch below released it, so a fresh
      // one is made.
      if (this.player == null) {
         this.player = new MediaPlayer();
      }

      // Stopping first fires the previous message's listener and resets the player so
      // setDataSource can be called again.
      if (this.player.isPlaying()) {
         this.stop();
      }

      this.playingMessageId = message.getMsgId();
      this.listener = listener;

      try {
         this.configureAudioOutput();
         EMFileMessageBody body = (EMVoiceMessageBody)message.getBody();
         this.player.setDataSource(SwingersApplication.getInstance(), body.getLocalUri());
         // prepare runs synchronously, blocking until the local file is ready to play.
         this.player.prepare();
         this.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
               // stop reports completion to the listener before the fields are cleared.
               VoicePlayer.this.stop();
               VoicePlayer.this.playingMessageId = null;
               VoicePlayer.this.listener = null;
            }
         });
         this.player.start();
      } catch (IOException e) {
         e.printStackTrace();
         this.stop();
         this.playingMessageId = null;
         this.listener = null;
      } catch (IllegalStateException e) {
         // On IllegalStateException the player is released and nulled so the next play creates a
         // new one.
         e.printStackTrace();
         this.stop();
         this.playingMessageId = null;
         this.listener = null;
         this.player.release();
         this.player = null;
      } catch (Exception e) {
         this.playingMessageId = null;
         this.listener = null;
      }
   }

   public void setListener(PlaybackCompletionListener listener) {
      this.listener = listener;
   }

   /**
    * stop and reset leave the player idle and ready for a new data source. The listener receives
    * this.player, which is null once the player was released. playingMessageId is left as is,
    * since play and the completion handler clear it themselves.
    */
   public void stop() {
      if (this.player != null) {
         this.player.stop();
         this.player.reset();
      }

      if (this.listener != null) {
         this.listener.onCompletion(this.player);
      }

      this.listener = null;
   }

   /**
    * Binds a message to the completion callback: VoicePlayer calls onCompletion from stop, which
    * forwards to onPlaybackCompleted with that message.
    */
   public abstract static class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
      EMMessage message;

      public PlaybackCompletionListener(EMMessage message) {
         this.message = message;
      }

      @Override
      public void onCompletion(MediaPlayer mp) {
         this.onPlaybackCompleted(mp, this.message);
      }

      public abstract void onPlaybackCompleted(MediaPlayer mediaPlayer, EMMessage message);
   }
}
