/*
 * Binds one conversation row and resolves its peer in up to three steps: the in-memory cache, then
 * loadLocalUser, answering through onUserFound, then fetchUser, answering through onUserLoaded.
 * Until a user arrives the row shows the raw uid and no avatar. The uid field records which
 * conversation the row shows now, so a late answer meant for an earlier conversation is not drawn
 * into the row.
 */
package com.talribex.swingers.ui.activity.chat;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talribex.swingers.R;
import com.talribex.swingers.SwingersApplication;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.model.entity.UserConversation;
import com.talribex.swingers.ui.activity.chat.emoji.EmojiParser;
import com.talribex.swingers.util.ImageLoader;
import com.talribex.swingers.util.TimeFormatter;
import com.talribex.swingers.util.ViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.Date;

/**
 * One conversation row (kept as the row view's tag): peer avatar and name, the last message, its
 * time and the unread count. A peer not cached yet is looked up locally, then remotely.
 */
public class ConversationViewHolder implements IMManager.UserCallback {
    private final SimpleDraweeView avatar;
    private final TextView name;
    private final TextView content;
    private final TextView time;
    private final TextView unread;
    /**
     * Overwritten on each bind; the callbacks compare answers against it.
     */
    private String uid;

    public ConversationViewHolder(View view) {
        avatar = view.findViewById(R.id.sd_photo);
        name = view.findViewById(R.id.tv_title);
        content = view.findViewById(R.id.tv_content);
        time = view.findViewById(R.id.time);
        unread = view.findViewById(R.id.tv_tip);
    }

    public void bind(UserConversation item) {
        uid = item.getUser().uid;
        User user = IMManager.getInstance().getCachedUser(uid);
        if (user != null) {
            showUser(user);
        } else {
            name.setText(uid);
            // Clears any avatar left from the row's previous conversation.
            avatar.setImageURI((String) null);
            IMManager.getInstance().loadLocalUser(uid, this);
        }
        EMMessage last = item.getConversation().getLastMessage();
        if (last != null) {
            content.setText(preview(last));
            time.setText(TimeFormatter.format(new Date(last.getMsgTime())));
        } else {
            content.setText("");
            time.setText("");
        }
        int count = item.getUnreadCount();
        // Counts above 99 are capped: 120 shows "99+", 7 shows "7"; a count of zero hides the
        // badge.
        unread.setText(count > 99 ? "99+" : String.valueOf(count));
        ViewUtils.setVisible(unread, count > 0);
    }

    /**
     * Voice and image messages get fixed labels, text bodies are emoji-sized to the content view,
     * and any other body gives an empty preview.
     */
    private CharSequence preview(EMMessage message) {
        switch (message.getType()) {
            case VOICE:
                return "[语音]";
            case IMAGE:
                return "[图片]";
            default:
                if (message.getBody() instanceof EMTextMessageBody) {
                    return EmojiParser.parse(SwingersApplication.getInstance(),
                            ((EMTextMessageBody) message.getBody()).getMessage(), content);
                }
                return "";
        }
    }

    private void showUser(User user) {
        name.setText(TextUtils.isEmpty(user.nickname) ? user.uid : user.nickname);
        if (!TextUtils.isEmpty(user.avatar)) {
            ImageLoader.loadImage(avatar, user.avatar);
        } else {
            avatar.setImageURI((String) null);
        }
    }

    @Override
    public void onUserFound(User user) {
        // Null means no local copy, so the remote fetch runs with this holder as its callback
        // again.
        if (user == null) {
            IMManager.getInstance().fetchUser(uid, this);
        } else if (user.uid.equals(uid)) {
            IMManager.getInstance().cacheUser(user);
            showUser(user);
        }
    }

    @Override
    public void onUserLoaded(User user) {
        // Cached and stored locally even when the row has moved on, so a later bind or local
        // lookup finds it.
        IMManager.getInstance().cacheUser(user);
        IMManager.getInstance().insertLocalUserAsync(user);
        if (user.uid.equals(uid)) {
            showUser(user);
        }
    }
}
