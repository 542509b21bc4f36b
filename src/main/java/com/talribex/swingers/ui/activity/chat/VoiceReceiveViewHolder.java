/*
 * Shows an incoming voice message in the chat list and plays it when tapped, through a shared
 * VoicePlayer. A tap on the clip already playing only stops it. A downloaded message plays with an
 * animated icon, a failed one is downloaded again on a background task, and one still downloading
 * only shows a toast. Playing sends a read receipt and marks the message listened. bind rebuilds
 * the length text, bubble width and playing state each time the row is reused.
 */
package com.talribex.swingers.ui.activity.chat;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.BaseUser;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.ToastUtils;
import com.talribex.swingers.util.UriUtils;
import com.talribex.swingers.util.ViewUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.exceptions.HyphenateException;

import java.lang.ref.WeakReference;

public class VoiceReceiveViewHolder extends BaseReceiveViewHolder {
    @BindView(R.id.iv_voice)
    ImageView mIvVoice;
    @BindView(R.id.tv_length)
    TextView mTvLength;
    @BindView(R.id.status)
    View mReadStatusView;
    /**
     * The running icon animation, saved by startAnimation so that stopAnimation can stop it.
     */
    private AnimationDrawable animation;

    private static final int minWidth = ResourceUtils.getDimenPixels(R.dimen.voice_min_width);
    private static final int maxWidth = ResourceUtils.getDimenPixels(R.dimen.voice_max_width);
    /**
     * Extra width spread over the first ten seconds of audio.
     */
    private static final int widthStep = maxWidth - minWidth;

    /**
     * Comes from VoicePlayer.getInstance. The play state checked in the tap handler and in bind
     * comes from this object.
     */
    private VoicePlayer voicePlayer;

    public VoiceReceiveViewHolder(View itemView, ChatMessageAdapter adapter) {
        super(itemView, adapter);
        voicePlayer = VoicePlayer.getInstance(getContext());
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.INVISIBLE);
        }
        mIvVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMMessage emMessage = getCurrentMessage();
                if (emMessage != null) {
                    String msgId = emMessage.getMsgId();
                    // Any current clip is stopped first. If the player reports this message's id
                    // as the playing one, the tap acts only as a stop and returns.
                    if (voicePlayer.isPlaying()) {
                        voicePlayer.stop();
                        stopAnimation();
                        if (msgId.equals(voicePlayer.getPlayingMessageId())) {
                            return;
                        }
                    }
                    if (emMessage.status() == EMMessage.Status.SUCCESS) {
                        if (emMessage.getBody() instanceof EMVoiceMessageBody) {
                            EMVoiceMessageBody voiceMessageBody = (EMVoiceMessageBody) emMessage.getBody();
                            Uri localUri = voiceMessageBody.getLocalUri();
                            // Plays only when the local file behind the URI can still be opened;
                            // otherwise a file-missing toast is shown.
                            boolean accessible = UriUtils.isValid(getContext(), localUri);
                            if (accessible) {
                                startAnimation();
                                playVoice(emMessage);
                            } else {
                                ToastUtils.show(getContext(), R.string.file_not_exist);
                            }
                        } else {
                            ToastUtils.show(getContext(), R.string.file_not_exist);
                        }
                    } else if (emMessage.status() == EMMessage.Status.FAIL) {
                        // A message with FAIL status gets its attachment fetched again, with the
                        // progress bar shown meanwhile.
                        startDownload(emMessage);
                    } else if (emMessage.status() == EMMessage.Status.INPROGRESS) {
                        // 正在下载中
                        ToastUtils.show(getContext(), R.string.voice_downloading);
                    }
                }
            }
        });
    }

    private void startDownload(EMMessage emMessage) {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
        new VoiceDownloadTask(this, emMessage).execute();
    }

    private void playVoice(final EMMessage emMessage) {
        voicePlayer.play(emMessage, new VoicePlayer.PlaybackCompletionListener(emMessage) {
            @Override
            public void onPlaybackCompleted(MediaPlayer mp, EMMessage message) {
                stopAnimation();
            }
        });
        // Sends a read receipt to the sender only if none was sent yet. An SDK error is only
        // printed and playback goes on.
        if (!emMessage.isAcked()) {
            try {
                EMClient.getInstance().chatManager().ackMessageRead(emMessage.getFrom(), emMessage.getMsgId());
            } catch (HyphenateException e) {
                e.printStackTrace();
            }
        }
        // Hides the unread dot and persists the listened flag, so the dot stays hidden after the
        // row is rebound.
        if (!emMessage.isListened() && mReadStatusView != null) {
            mReadStatusView.setVisibility(View.INVISIBLE);
            emMessage.setListened(true);
            EMClient.getInstance().chatManager().setVoiceMessageListened(emMessage);
        }
    }

    private void startAnimation() {
        // Reuses the drawable if it is already the animation, otherwise loads the receive
        // animation. The field is set before start so that stopAnimation can find it.
        if (mIvVoice.getDrawable() instanceof AnimationDrawable) {
            animation = (AnimationDrawable) mIvVoice.getDrawable();
        } else {
            mIvVoice.setImageResource(R.drawable.anim_voice_receive);
            animation = (AnimationDrawable) mIvVoice.getDrawable();
        }
        animation.start();
    }


    @Override
    public void bind(BaseUser from, EMMessage emMessage, int position) {
        super.bind(from, emMessage, position);
        EMVoiceMessageBody voiceMessageBody = (EMVoiceMessageBody) emMessage.getBody();
        int length = voiceMessageBody.getLength();
        if (length > 0) {
            mTvLength.setText(voiceMessageBody.getLength() + "\"");
            mTvLength.setVisibility(View.VISIBLE);

            // bubble width grows with the voice length, up to the max width at 10 seconds
            ViewGroup.LayoutParams params = mIvVoice.getLayoutParams();
            // Integer math multiplies before dividing. With a 100 px step, a 3 second clip gets
            // minWidth + 300 / 10 = minWidth + 30, and 10 seconds or more gets maxWidth.
            int width = length >= 10 ? maxWidth : (minWidth + widthStep * length / 10);
            // Layout params are reassigned only when the width changes, which avoids a relayout on
            // every bind.
            if (params.width != width) {
                params.width = width;
                mIvVoice.setLayoutParams(params);
            }
        } else {
            mTvLength.setVisibility(View.INVISIBLE);
        }

        // A reused row may show the clip that is still playing. The listener set at play time
        // stops the animation of the holder that started the clip, so it is replaced here to stop
        // this holder's animation when the clip ends.
        if (voicePlayer.isPlaying() && emMessage.getMsgId().equals(voicePlayer.getPlayingMessageId())) {
            voicePlayer.setListener(new VoicePlayer.PlaybackCompletionListener(emMessage) {
                @Override
                public void onPlaybackCompleted(MediaPlayer mp, EMMessage message) {
                    stopAnimation();
                }
            });
            startAnimation();
        } else {
            mIvVoice.setImageResource(R.drawable.chatfrom_voice_playing);
        }

        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.INVISIBLE);
        }
        ViewUtils.setVisible(mReadStatusView, !emMessage.isListened());
    }

    @Override
    public View getContentView() {
        return mIvVoice;
    }

    @Override
    public void onItemLongClick(EMMessage emMessage) {
        // Stops playback before the delete prompt, so a clip does not keep playing for a message
        // about to be removed.
        if (voicePlayer.isPlaying()) {
            voicePlayer.stop();
        }
        showDeleteConfirm(emMessage, getPosition());
    }

    @Override
    public void updateStatus(EMMessage emMessage) {
        super.updateStatus(emMessage);
        EMMessage currentMessage = getCurrentMessage();
        // Hides the progress bar only if this holder still shows the message whose status changed.
        // A holder reused for another message leaves its bar alone.
        if (currentMessage.equals(emMessage)) {
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void stopAnimation() {
        if (animation != null) {
            animation.stop();
        }
        // Swaps the static icon back only while the animation is still set, leaving any other
        // drawable in place.
        if (mIvVoice.getDrawable() instanceof AnimationDrawable) {
            mIvVoice.setImageResource(R.drawable.chatfrom_voice_playing);
        }
    }

    /**
     * The task is static and holds the holder weakly, so the download does not keep a
     * scrolled-away row alive. After the download it calls postStatusUpdate only if the holder is
     * still reachable.
     */
    private static class VoiceDownloadTask extends AsyncTask<Void, Void, Void> {
        WeakReference<VoiceReceiveViewHolder> holderRef;
        EMMessage emMessage;

        public VoiceDownloadTask(VoiceReceiveViewHolder holder, EMMessage emMessage) {
            holderRef = new WeakReference<>(holder);
            this.emMessage = emMessage;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the main thread.
            EMClient.getInstance().chatManager().downloadAttachment(emMessage);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (holderRef != null && holderRef.get() != null) {
                holderRef.get().postStatusUpdate(emMessage);
            }
        }
    }
}
