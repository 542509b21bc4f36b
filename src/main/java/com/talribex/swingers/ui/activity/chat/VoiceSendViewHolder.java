/*
 * Shows an outgoing voice message in the chat list and plays it from its local file on tap, using
 * the same shared VoicePlayer toggle as received messages. A tap on the clip already playing stops
 * it, and any other tap stops the current clip and starts this one. bindContent sizes the bubble
 * by length. If this message is still playing when the row is reused, it reattaches the completion
 * listener and restarts the animation. Unlike the receive side, there is no download, read receipt
 * or listened flag.
 */
package com.talribex.swingers.ui.activity.chat;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.BaseUser;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.UriUtils;
import com.talribex.swingers.util.ViewUtils;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVoiceMessageBody;

public class VoiceSendViewHolder extends BaseSendViewHolder {
    @BindView(R.id.iv_voice)
    ImageView mIvVoice;

    @BindView(R.id.tv_length)
    TextView mTvLength;

    /**
     * Saved by startAnimation so that stopAnimation can stop it.
     */
    private AnimationDrawable animation;
    private static final int minWidth = ResourceUtils.getDimenPixels(R.dimen.voice_min_width);
    private static final int maxWidth = ResourceUtils.getDimenPixels(R.dimen.voice_max_width);
    private static final int widthStep = maxWidth - minWidth;

    private VoicePlayer voicePlayer;

    public VoiceSendViewHolder(View itemView, ChatMessageAdapter adapter) {
        super(itemView, adapter);
        voicePlayer = VoicePlayer.getInstance(getContext());
        mIvVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMMessage emMessage = getCurrentMessage();
                if (emMessage != null) {
                    String msgId = emMessage.getMsgId();
                    // Stopping first leaves only one clip audible, and matching ids make the tap a
                    // pure stop.
                    if (voicePlayer.isPlaying()) {
                        voicePlayer.stop();
                        stopAnimation();
                        if (msgId.equals(voicePlayer.getPlayingMessageId())) {
                            return;
                        }
                    }
                    if (emMessage.getBody() instanceof EMVoiceMessageBody) {
                        EMVoiceMessageBody voiceMessageBody = (EMVoiceMessageBody) emMessage.getBody();
                        Uri localUri = voiceMessageBody.getLocalUri();
                        boolean accessible = UriUtils.isValid(getContext(), localUri);
                        // An unreadable local file makes the tap do nothing, with no message to
                        // the user.
                        if (accessible) {
                            startAnimation();
                            playVoice(emMessage);
                        }
                    }
                }
            }
        });
    }

    private void playVoice(final EMMessage emMessage) {
        voicePlayer.play(emMessage, new VoicePlayer.PlaybackCompletionListener(emMessage) {
            @Override
            public void onPlaybackCompleted(MediaPlayer mp, EMMessage message) {
                stopAnimation();
            }
        });
    }

    private void startAnimation() {
        if (mIvVoice.getDrawable() instanceof AnimationDrawable) {
            animation = (AnimationDrawable) mIvVoice.getDrawable();
        } else {
            // Uses the send-side animation, and stopAnimation restores the matching static chatto
            // icon.
            mIvVoice.setImageResource(R.drawable.anim_voice_send);
            animation = (AnimationDrawable) mIvVoice.getDrawable();
        }
        animation.start();
    }

    @Override
    public View getContentView() {
        return mIvVoice;
    }

    @Override
    public void onItemLongClick(EMMessage emMessage) {
        // Stopping before the confirm dialog keeps the clip from playing on behind a message the
        // user may delete.
        if (voicePlayer.isPlaying()) {
            voicePlayer.stop();
        }
        showDeleteConfirm(emMessage, getPosition());
    }

    @Override
    public void bindContent(BaseUser from, EMMessage emMessage, int position) {
        if (emMessage.getBody() instanceof EMVoiceMessageBody) {
            EMVoiceMessageBody voiceMessageBody = (EMVoiceMessageBody) emMessage.getBody();
            int length = voiceMessageBody.getLength();
            // A body of another type, or a length of 0 or less, hides the label and leaves the
            // bubble width unchanged.
            if (length > 0) {
                mTvLength.setText(voiceMessageBody.getLength() + "\"");
                ViewUtils.setVisible(mTvLength, true);

                // bubble width grows with the voice length, up to the max width at 10 seconds
                ViewGroup.LayoutParams params = mIvVoice.getLayoutParams();
                // With a 100 px step, for example, 7 seconds gives minWidth + 700 / 10 = minWidth
                // + 70.
                int width = length >= 10 ? maxWidth : minWidth + widthStep * length / 10;
                if (params.width != width) {
                    params.width = width;
                    mIvVoice.setLayoutParams(params);
                }
            } else {
                ViewUtils.setVisible(mTvLength, false);
            }
        } else {
            ViewUtils.setVisible(mTvLength, false);
        }

        // The listener set at play time belongs to the holder that started the clip. On a reused
        // row it is replaced here, so this holder's animation stops when the clip ends.
        if (voicePlayer.isPlaying() && emMessage.getMsgId().equals(voicePlayer.getPlayingMessageId())) {
            voicePlayer.setListener(new VoicePlayer.PlaybackCompletionListener(emMessage) {
                @Override
                public void onPlaybackCompleted(MediaPlayer mp, EMMessage message) {
                    stopAnimation();
                }
            });
            startAnimation();
        } else {
            mIvVoice.setImageResource(R.drawable.chatto_voice_playing);
        }
    }

    private void stopAnimation() {
        if (animation != null) {
            animation.stop();
        }
        // Swaps the icon back only while it is still the animation.
        if (mIvVoice.getDrawable() instanceof AnimationDrawable) {
            mIvVoice.setImageResource(R.drawable.chatto_voice_playing);
        }
    }
}
