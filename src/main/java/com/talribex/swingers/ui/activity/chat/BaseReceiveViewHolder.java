package com.talribex.swingers.ui.activity.chat;

import android.view.View;
import android.widget.ProgressBar;

import com.talribex.swingers.model.entity.BaseUser;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;

/**
 * Incoming row: the mirror of BaseSendViewHolder. The optional progress bar shows while the
 * message's attachment is still being fetched, and read acks go back to the sender.
 */
public abstract class BaseReceiveViewHolder extends BaseChatViewHolder {
    // Bound by BaseReceiveViewHolder_ViewBinding; null when the row layout has no progress_bar.
    ProgressBar mProgressBar;

    public BaseReceiveViewHolder(View view, ChatMessageAdapter adapter) {
        super(view, adapter);
    }

    private void showProgress(EMMessage message) {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(message.status() == EMMessage.Status.INPROGRESS ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void bind(BaseUser user, EMMessage message, int position) {
        super.bind(user, message, position);
        showProgress(message);
    }

    @Override
    public void updateStatus(EMMessage message) {
        // Holders are recycled, so updates for a message no longer bound here are dropped.
        if (message != null && message.equals(getCurrentMessage())) {
            showProgress(message);
        }
    }

    /**
     * Tells the sender the message was read, once per message. A failed ack is only logged.
     */
    public void sendReadAck(EMMessage message) {
        if (message.isAcked() || message.direct() != EMMessage.Direct.RECEIVE) {
            return;
        }
        try {
            EMClient.getInstance().chatManager().ackMessageRead(message.getFrom(), message.getMsgId());
        } catch (HyphenateException e) {
            e.printStackTrace();
        }
    }
}
