/*
 * Base holder for rows the local user sent: it adds a status icon, a progress bar and an
 * acknowledgement label, and it drives the actual send. bind shows the message's current status,
 * lets the subclass fill in the content, then calls sendMessage. sendMessage sends messages still
 * in CREATE and attaches a status callback to ones in CREATE or INPROGRESS. Callback events reach
 * the views through postStatusUpdate and updateStatus, which ignores any message other than the
 * one now bound. Tapping the status icon resets the message to CREATE and sends it again.
 */
package com.talribex.swingers.ui.activity.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.BaseUser;
import com.talribex.swingers.ui.listener.OnRetryClickListener;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

public abstract class BaseSendViewHolder extends BaseChatViewHolder {
    @BindView(R.id.iv_status)
    ImageView mIvStatus;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    @BindView(R.id.tv_ack)
    TextView mTvAck;

    public BaseSendViewHolder(View view, ChatMessageAdapter adapter) {
        super(view, adapter);

        mIvStatus.setOnClickListener(new OnRetryClickListener() {
            @Override
            public void onClick(int i) {
                resendMessage(getCurrentMessage());
            }
        });
    }

    /**
     * Creating and in-progress look the same: the spinner is visible and the icon hidden.
     * INVISIBLE keeps the icon's layout space, so the row does not shift.
     */
    private void showCreatingState() {
        mIvStatus.setVisibility(View.INVISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Only the failed state shows the icon, which is also the tap target for resending.
     */
    private void showFailedState() {
        mIvStatus.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.INVISIBLE);
    }

    private void showInProgressState() {
        mIvStatus.setVisibility(View.INVISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    private void showSuccessState() {
        mIvStatus.setVisibility(View.INVISIBLE);
        mProgressBar.setVisibility(View.INVISIBLE);
    }

    public void resendMessage(EMMessage message) {
        mIvStatus.setVisibility(View.INVISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        // Resetting to CREATE keeps sendMessage from returning early on FAIL, so the message is
        // really sent again.
        message.setStatus(EMMessage.Status.CREATE);
        sendMessage(message);
    }

    @Override
    public void bind(BaseUser user, final EMMessage message, int position) {
        super.bind(user, message, position);

        // The acknowledgement label is hidden with INVISIBLE rather than GONE, so the row keeps
        // its width.
        if (message.isAcked()) {
            mTvAck.setVisibility(View.VISIBLE);
        } else {
            mTvAck.setVisibility(View.INVISIBLE);
        }

        switch (message.status()) {
            case CREATE:
                showCreatingState();
                break;
            case SUCCESS:
                showSuccessState();
                break;
            case FAIL:
                showFailedState();
                break;
            case INPROGRESS:
                showInProgressState();
                break;
        }

        bindContent(user, message, position);

        // Runs on every bind. The status checks in sendMessage return early for SUCCESS and FAIL,
        // so rebinding a finished message sends nothing.
        sendMessage(message);
    }

    @Override
    public void updateStatus(EMMessage message) {
        // The holder may be rebound to another message before a callback arrives. Only the message
        // still shown here updates the views.
        if (message != null && message.equals(getCurrentMessage())) {
            switch (message.status()) {
                case CREATE:
                    showCreatingState();
                    break;
                case SUCCESS:
                    showSuccessState();
                    break;
                case FAIL:
                    showFailedState();
                    break;
                case INPROGRESS:
                    showInProgressState();
                    break;
            }
        }
    }

    protected void sendMessage(final EMMessage message) {
        EMMessage.Status status = message.status();
        // Finished messages get neither a callback nor a send.
        if (status == EMMessage.Status.SUCCESS || status == EMMessage.Status.FAIL) {
            return;
        }
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onError(int i, String s) {
                postStatusUpdate(message);
            }

            @Override
            public void onProgress(int i, String s) {
                // A progress value of 99 is treated as completion: the message is marked SUCCESS
                // before the view update is posted.
                if (i == 99) {
                    message.setStatus(EMMessage.Status.SUCCESS);
                }
                postStatusUpdate(message);
            }

            @Override
            public void onSuccess() {
                postStatusUpdate(message);
                IMManager.getInstance().setHasNewMessage(true);
            }
        });
        // For an INPROGRESS message only the callback is attached, so its updates now reach this
        // holder. Only CREATE messages reach the send call.
        if (status == EMMessage.Status.INPROGRESS) {
            return;
        }
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    /**
     * bindView
     */
    public abstract void bindContent(BaseUser user, EMMessage message, int position);
}
