/*
 * Renders one received text chat message and reacts to taps on it. Binding turns the message text
 * into an emoji-parsed spannable, stores it in SpannableCache under the message id, and reuses it
 * on later binds. Phone numbers and URLs in the text become links: a phone link opens a
 * copy-or-dial list, and a URL opens in a browser. Tapping a message whose text equals one of two
 * report strings opens the peer's profile. For messages not yet acked, binding also forwards three
 * command actions to whichever top activity or chat fragment implements ChatSettings.ImListener,
 * then sends a read ack.
 */
package com.talribex.swingers.ui.activity.chat;

import android.app.Activity;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.BaseUser;
import com.talribex.swingers.ui.activity.chat.emoji.EmojiParser;
import com.talribex.swingers.ui.listener.OnRetryClickListener;
import com.talribex.swingers.ui.widget.ChatTextView;
import com.talribex.swingers.ui.widget.autolink.AutoLinkMode;
import com.talribex.swingers.ui.widget.autolink.OnAutoLinkClickListener;
import com.talribex.swingers.util.ActivityStack;
import com.talribex.swingers.util.AppUtils;
import com.talribex.swingers.util.DialogUtils;
import com.talribex.swingers.util.IntentUtils;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.ToastUtils;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.Arrays;

public class TextReceiveViewHolder extends BaseReceiveViewHolder {

    @BindView(R.id.content)
    ChatTextView mTvContent;

    public TextReceiveViewHolder(View itemView, ChatMessageAdapter messageAdapter) {
        super(itemView, messageAdapter);
        // mTvContent is already non-null at this point, because the base constructor has gone
        // through getContentView.
        mTvContent.setAutoLinkModes(AutoLinkMode.MODE_PHONE, AutoLinkMode.MODE_URL);
        mTvContent.setOnAutoLinkTextClickListener(new OnAutoLinkClickListener() {
            @Override
            public void onAutoLinkTextClick(AutoLinkMode autoLinkMode, final String text) {
                // The dialog and the browser are launched from the top activity of ActivityStack,
                // not from a context held by this holder.
                final Activity activity = ActivityStack.getInstance().getTopActivity();
                switch (autoLinkMode) {
                    case MODE_PHONE:
                        DialogUtils.showListDialog(activity,
                                Arrays.asList(ResourceUtils.getString(R.string.label_copy), ResourceUtils.getString(R.string.dial_up)),
                                new DialogUtils.DialogItemListener() {
                                    @Override
                                    public void onItemClick(int position) {
                                        // The positions follow the list order: 0 is the copy label
                                        // and 1 is the dial label.
                                        if (position == 0) {
                                            AppUtils.copyText(activity, "", text);
                                            ToastUtils.show(activity, R.string.alert_copy_success);
                                        } else if (position == 1) {
                                            AppUtils.dial(activity, text);
                                        }
                                    }
                                });
                        break;
                    case MODE_URL:
                        if (text.startsWith("www")) {
                            IntentUtils.openUrl(activity, "https://" + text);
                        } else {
                            IntentUtils.openUrl(activity, text);
                        }
                        break;
                }
            }
        });
        mTvContent.setOnClickListener(new OnRetryClickListener() {
            @Override
            public void onClick(int position) {
                // The body is cast without a check, so this handler relies on the bound message
                // being a text message.
                String msg = ((EMTextMessageBody) getCurrentMessage().getBody()).getMessage();
                if (ResourceUtils.getString(R.string.msg_report_call).equals(msg)
                        || ResourceUtils.getString(R.string.msg_report_text_dm).equals(msg)) {
                    Activity activity = ActivityStack.getInstance().getTopActivity();
                    BaseUser baseUser = getAdapter().getPeerUser();
                    // When the adapter has no peer user, the tap does nothing.
                    if (baseUser != null) {
                        IntentUtils.openUserProfile(activity, baseUser);
                    }
                }
            }
        });
    }

    /**
     * Returns the top activity when it implements ImListener itself. Otherwise it returns the chat
     * fragment found by ChatFragmentHelper in a FragmentActivity, if that fragment implements it.
     * In every other case it returns null, and callers then skip the dispatch.
     */
    private ChatSettings.ImListener findChatCallback() {
        Activity activity = ActivityStack.getInstance().getTopActivity();
        ChatSettings.ImListener callback = null;
        if (activity instanceof ChatSettings.ImListener) {
            callback = (ChatSettings.ImListener) activity;
        } else if (activity instanceof FragmentActivity) {
            FragmentActivity fragmentActivity = (FragmentActivity) activity;
            Fragment fragment = ChatFragmentHelper.getChatFragment(fragmentActivity);
            if (fragment instanceof ChatSettings.ImListener) {
                callback = (ChatSettings.ImListener) fragment;
            }
        }
        return callback;
    }

    /**
     * Maps the command read by IMManager to one ImListener callback and passes the sender id. An
     * empty or unknown command does nothing. Any exception is swallowed, so a bad command cannot
     * break binding.
     */
    private void handleCommandMessage(EMMessage message) {
        try {
            String action = IMManager.getInstance().getCommand(message);
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if ("photo_accept".equals(action)) {
                ChatSettings.ImListener callback = findChatCallback();
                if (callback != null) {
                    callback.onPhotoAccessAccepted(message.getFrom());
                }
            } else if ("photo_apply".equals(action)) {
                ChatSettings.ImListener callback = findChatCallback();
                if (callback != null) {
                    callback.onPhotoAccessRequested(message.getFrom());
                }
            } else if ("reload_my_info".equals(action)) {
                ChatSettings.ImListener callback = findChatCallback();
                if (callback != null) {
                    callback.onReloadUserInfo(message.getFrom());
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void bind(BaseUser user, EMMessage message, int position) {
        super.bind(user, message, position);
        // A cached span is used even when the body is not text, so the instanceof check below only
        // guards fresh parsing.
        Spannable span = SpannableCache.getInstance().get(message.getMsgId());
        if (span == null && message.getBody() instanceof EMTextMessageBody) {
            String content = ((EMTextMessageBody) message.getBody()).getMessage();
            // mTvContent is passed to the parser, and the result is cached per message id, so
            // later binds in any holder reuse that first parse.
            span = EmojiParser.parse(getContext(), content, mTvContent);
            SpannableCache.getInstance().put(message.getMsgId(), span);
        }
        if (span != null) {
            mTvContent.setText(span, TextView.BufferType.SPANNABLE);
        } else {
            // Clearing the text stops a recycled view from showing the previous message when
            // nothing could be parsed.
            mTvContent.setText("");
        }

        // command actions are only dispatched for messages not yet acked
        if (!message.isAcked()) {
            handleCommandMessage(message);
        }
        sendReadAck(message);
    }

    @Override
    public void onItemLongClick(EMMessage message) {
        // Opens the copy/delete menu for the position this holder is currently bound to.
        showCopyDeleteMenu(message, getMessagePosition());
    }

    @Override
    public View getContentView() {
        // No generated binding for this class: looked up here, first from the base constructor.
        if (mTvContent == null) {
            mTvContent = itemView.findViewById(R.id.content);
        }
        return mTvContent;
    }
}
