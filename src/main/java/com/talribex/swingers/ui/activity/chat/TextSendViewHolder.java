/*
 * Renders one sent text chat message. It caches the emoji-parsed text by message id, exactly as
 * the receive holder does, and turns phone numbers and URLs into links with the same behaviour:
 * copy or dial for phones, and a browser for URLs. Unlike the receive holder, it has no tap action
 * on the content and no command dispatch. Content is filled through bindContent instead of an
 * override of bind.
 */
package com.talribex.swingers.ui.activity.chat;

import android.app.Activity;
import android.text.Spannable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.BaseUser;
import com.talribex.swingers.ui.activity.chat.emoji.EmojiParser;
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

public class TextSendViewHolder extends BaseSendViewHolder {

    @BindView(R.id.content)
    ChatTextView mTvContent;

    public TextSendViewHolder(View itemView, ChatMessageAdapter messageAdapter) {
        super(itemView, messageAdapter);
        // mTvContent is already set here, through getContentView called by the base constructor.
        mTvContent.setAutoLinkModes(AutoLinkMode.MODE_PHONE, AutoLinkMode.MODE_URL);
        mTvContent.setOnAutoLinkTextClickListener(new OnAutoLinkClickListener() {
            @Override
            public void onAutoLinkTextClick(AutoLinkMode autoLinkMode, final String text) {
                final Activity activity = ActivityStack.getInstance().getTopActivity();
                switch (autoLinkMode) {
                    case MODE_PHONE:
                        DialogUtils.showListDialog(activity,
                                Arrays.asList(ResourceUtils.getString(R.string.label_copy), ResourceUtils.getString(R.string.dial_up)), new DialogUtils.DialogItemListener() {
                                    @Override
                                    public void onItemClick(int position) {
                                        // Position 0 matches the copy label and position 1 matches
                                        // the dial label, in list order.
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
    }

    @Override
    public void onItemLongClick(EMMessage message) {
        // Uses the holder's current adapter position for the copy/delete menu.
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

    @Override
    public void bindContent(BaseUser from, EMMessage message, int position) {
        // A cache hit skips parsing. A miss parses the text once and stores the result under the
        // message id.
        Spannable span = SpannableCache.getInstance().get(message.getMsgId());
        if (span == null) {
            // The body is cast without an instanceof check, so only text messages may reach this
            // holder.
            String content = ((EMTextMessageBody) message.getBody()).getMessage();
            span = EmojiParser.parse(getContext(), content, mTvContent);
            SpannableCache.getInstance().put(message.getMsgId(), span);
        }
        mTvContent.setText(span, TextView.BufferType.SPANNABLE);
    }

}
