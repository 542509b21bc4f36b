/*
 * Base view holder for one chat row: it shows the sender's avatar, decides whether the row's
 * timestamp is visible, and offers long-press menus that copy or delete a message. The adapter
 * calls bind with the user, message and position, and bind stores them so the avatar click, the
 * long-press listener and the menus act on the row's current message. Subclasses supply the
 * content view, the long-press action and the status display. postStatusUpdate moves status
 * changes onto the UI thread before updateStatus runs. Deletion finds the chat host from the top
 * activity, then removes the message from both the adapter list and the conversation.
 */
package com.talribex.swingers.ui.activity.chat;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.BaseUser;
import com.talribex.swingers.ui.listener.OnRetryClickListener;
import com.talribex.swingers.ui.viewholder.BaseRecyclerViewHolder;
import com.talribex.swingers.util.AppUtils;
import com.talribex.swingers.util.ActivityStack;
import com.talribex.swingers.util.DialogUtils;
import com.talribex.swingers.util.ImageLoader;
import com.talribex.swingers.util.IntentUtils;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.TimeFormatter;
import com.talribex.swingers.util.ToastUtils;
import com.talribex.swingers.util.ViewUtils;
import com.talribex.swingers.util.analytics.Analytics;
import com.talribex.swingers.view.callback.ChatView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class BaseChatViewHolder extends BaseRecyclerViewHolder {

    @BindView(R.id.cd_user_avatar)
    SimpleDraweeView mAvatar;
    @BindView(R.id.tv_chatcontent)
    TextView mTvTimestamp;

    /**
     * Built on the first avatar that has no URL and reused for every later placeholder.
     */
    private Uri placeholderUri;
    private ChatMessageAdapter adapter;
    private BaseUser user;
    /**
     * Set by bind; the long-press menu and resend act on these, so they follow the row as it is
     * recycled.
     */
    private EMMessage currentMessage;
    private int position;

    public BaseChatViewHolder(View itemView, ChatMessageAdapter adapter) {
        super(itemView);
        // The listener reads the user field when clicked, so it opens the profile of the user last
        // bound, not one fixed at construction.
        mAvatar.setOnClickListener(new OnRetryClickListener() {
            @Override
            public void onClick(int i) {
                // Logs an analytics event against the top activity before opening the profile.
                Analytics.onEvent(ActivityStack.getInstance().getTopActivity(), "user_in", "\u804a\u5929\u5bf9\u8bdd");
                IntentUtils.openUserProfile(ActivityStack.getInstance().getTopActivity(), user);
            }
        });

        this.adapter = adapter;

        // getContentView is abstract and is called here from the base constructor, before any
        // subclass constructor body runs; a null result leaves the row without a long-press
        // listener.
        if (getContentView() != null) {
            bindLongClick(getContentView());
        }
    }

    /**
     * Resolves who owns the open conversation: the activity itself if it implements ChatView,
     * otherwise a visible chat fragment of a FragmentActivity. Every other case returns null, and
     * the menu methods then show no dialog.
     */
    private ChatView getConversationHost(Activity activity) {
        ChatView chatHost;
        if (activity instanceof ChatView) {
            chatHost = (ChatView) activity;
        } else {
            if (activity instanceof FragmentActivity) {
                Fragment fragment = ChatFragmentHelper.getChatFragment((FragmentActivity) activity);
                if (fragment != null && fragment.isVisible() && fragment instanceof ChatView) {
                    chatHost = (ChatView) fragment;
                } else {
                    return null;
                }
            } else {
                return null;
            }
        }
        return chatHost;
    }

    /**
     * 删除信息
     */
    private void deleteMessage(EMConversation conversation, EMMessage message, int position) {

        // Removing index 0 raises the new-message flag, after the conversation copy is also gone.
        boolean latestRemoved = false;
        // An out-of-range position skips the list update, but the message is still removed from
        // the conversation by its id.
        if (adapter.getMessages() != null && position < adapter.getMessages().size()) {
            if (position == 0) {
                latestRemoved = true;
            }
            adapter.getMessages().remove(position);
            adapter.notifyDataSetChanged();
        }
        String msgId = message.getMsgId();
        conversation.removeMessage(msgId);
        if (latestRemoved) {
            IMManager.getInstance().setHasNewMessage(true);
        }
    }

    /**
     * 绑定数据
     *
     * @param message  消息体
     * @param position 位置
     */
    public void bind(BaseUser user, EMMessage message, int position) {
        this.user = user;
        this.currentMessage = message;
        this.position = position;
        loadAvatar(user);

        //show timestamp
        int nextPosition = position + 1;
        // The timestamp shows only when the next row's message is five minutes or more away. For
        // example, 10:00:00 against 10:07:00 differs by 420000 ms, so it shows; against 10:03:00
        // it differs by 180000 ms, so it hides.
        int count = adapter.getCount();
        if (nextPosition < count) {
            long thisTime = message.getMsgTime();
            EMMessage nextMessage = adapter.getItem(nextPosition);
            if (nextMessage != null && isCloseInTime(thisTime, nextMessage.getMsgTime())) {
                ViewUtils.setVisible(mTvTimestamp, false);
            } else if (nextMessage == null) {
                //no next message, hide timestamp
                ViewUtils.setVisible(mTvTimestamp, false);
            } else {
                //it is not the last message, show timestamp
                mTvTimestamp.setText(TimeFormatter.format(new Date(thisTime)));
                ViewUtils.setVisible(mTvTimestamp, true);
            }
        } else if (position == count - 1) {
            if (adapter.isRefreshing()) {
                ViewUtils.setVisible(mTvTimestamp, false);
            } else {
                mTvTimestamp.setText(TimeFormatter.format(new Date(message.getMsgTime())));
                ViewUtils.setVisible(mTvTimestamp, true);
            }
        } else {
            //otherwise hide the timestamp
            ViewUtils.setVisible(mTvTimestamp, false);
        }
    }

    public ChatMessageAdapter getAdapter() {
        return adapter;
    }

    /**
     * Returns the top activity from the stack, not the item view's context.
     */
    public Context getContext() {
        return ActivityStack.getInstance().getTopActivity();
    }

    public EMMessage getCurrentMessage() {
        return currentMessage;
    }

    /**
     * 获取当前位置
     */
    public int getMessagePosition() {
        return position;
    }

    /**
     * 加载头像
     */
    public void loadAvatar(BaseUser user) {
        if (TextUtils.isEmpty(user.avatar)) {
            if (placeholderUri == null) {
                // A res scheme with the drawable id as its path lets the drawee load a local
                // resource through the same URI call.
                placeholderUri = new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.placholder_user)).build();
            }
            mAvatar.setImageURI(placeholderUri);
        } else {
            ImageLoader.loadImage(mAvatar, user.avatar);
        }
    }

    /**
     * 绑定长按事件
     */
    public void bindLongClick(View view) {
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Before the first bind nothing happens. Returning true consumes the long press
                // either way.
                if (currentMessage != null) {
                    onItemLongClick(currentMessage);
                }
                return true;
            }
        });
    }

    /**
     * 长按事件
     */
    public abstract void onItemLongClick(EMMessage message);

    /**
     * 显示删除菜单
     */
    public void showDeleteMenu(EMMessage message, int position) {
        List<String> dialogEntities = new ArrayList<>();
        String deleteString = ResourceUtils.getString(R.string.delete);
        dialogEntities.add(deleteString);
        // No dialog appears unless both a chat host and its conversation are found.
        Activity activity = ActivityStack.getInstance().getTopActivity();
        ChatView chatHost = getConversationHost(activity);
        if (chatHost != null) {
            EMConversation conversation = chatHost.getConversation();
            if (conversation != null) {
                DialogUtils.showListDialog(activity, getContentView(), dialogEntities, new DialogUtils.DialogItemListener() {
                    @Override
                    public void onItemClick(int i) {
                        // The delete entry is the only one in the list, so index 0 is the only
                        // action.
                        if (i == 0) {
                            deleteMessage(conversation, message, position);
                        }
                    }
                });
            }
        }
    }

    /**
     * 显示复制删除
     */
    public void showCopyDeleteMenu(EMMessage message, int position) {
        List<String> dialogEntities = new ArrayList<>();
        String copyString = ResourceUtils.getString(R.string.copy);
        String deleteString = ResourceUtils.getString(R.string.delete);
        dialogEntities.add(copyString);
        dialogEntities.add(deleteString);
        Activity activity = ActivityStack.getInstance().getTopActivity();
        ChatView chatHost = getConversationHost(activity);
        if (chatHost != null) {
            EMConversation conversation = chatHost.getConversation();
            if (conversation != null) {
                DialogUtils.showListDialog(activity, getContentView(), dialogEntities, new DialogUtils.DialogItemListener() {
                    @Override
                    public void onItemClick(int i) {
                        switch (i) {
                            case 0:
                                // Indexes follow the list built above: 0 copies the body text
                                // under an empty label, and 1 deletes.
                                AppUtils.copyText(activity, "", ((EMTextMessageBody) message.getBody()).getMessage());
                                ToastUtils.show(activity, R.string.message_copy);
                                break;
                            case 1:
                                deleteMessage(conversation, message, position);
                                break;
                        }
                    }
                });
            }
        }
    }

    /**
     * 显示确认删除
     */
    public void showDeleteConfirm(EMMessage message, int position) {
        // Builds the same single-entry delete dialog as showDeleteMenu, with the same host and
        // conversation checks.
        List<String> dialogEntities = new ArrayList<>();
        String deleteString = ResourceUtils.getString(R.string.delete);
        dialogEntities.add(deleteString);
        Activity activity = ActivityStack.getInstance().getTopActivity();
        ChatView chatHost = getConversationHost(activity);
        if (chatHost != null) {
            EMConversation conversation = chatHost.getConversation();
            if (conversation != null) {
                DialogUtils.showListDialog(activity, getContentView(), dialogEntities, new DialogUtils.DialogItemListener() {
                    @Override
                    public void onItemClick(int i) {
                        if (i == 0) {
                            deleteMessage(conversation, message, position);
                        }
                    }
                });
            }
        }
    }

    public void postStatusUpdate(final EMMessage message) {
        // Posting through the timestamp view makes updateStatus run on the UI thread, whatever
        // thread calls this method.
        mTvTimestamp.post(new Runnable() {
            @Override
            public void run() {
                updateStatus(message);
            }
        });
    }

    public abstract void updateStatus(EMMessage message);

    public abstract View getContentView();

    /**
     * 是否接近的时间
     * 判断sendTime和ts时间差，是否在5分钟以内
     *
     * @param ts       时间戳ms
     * @param sendTime 时间戳ms
     */
    private boolean isCloseInTime(long ts, long sendTime) {
        // The absolute difference makes argument order irrelevant. The 300000 ms bound is
        // exclusive, so messages exactly five minutes apart are not close.
        long timeSpan = ts - sendTime;
        if (timeSpan < 0) {
            timeSpan = -timeSpan;
        }
        if (timeSpan < 5 * 60 * 1000) {
            return true;
        }
        return false;
    }
}
