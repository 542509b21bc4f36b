/*
 * Feeds a RecyclerView with one row per message in the shared list plus one trailing footer row.
 * getItemViewType picks one of six message row kinds from the message type (voice, image,
 * everything else as text) and its direction, onCreateViewHolder inflates the matching layout and
 * holder, and onBindViewHolder hands each message holder its message together with the user who
 * sent it. The footer reads loadMoreEnd only when it is bound, so a new value shows once the
 * footer row is next bound.
 */
package com.talribex.swingers.ui.activity.chat;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.BaseUser;
import com.talribex.swingers.model.entity.User;
import com.hyphenate.chat.EMMessage;

import java.util.List;

/**
 * Rows of one chat, newest first (the list is laid out reversed, so row 0 is at the bottom). The
 * last row is the load-more footer, which spins until setLoadMoreEnd(true).
 */
public class ChatMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type ids: three content kinds, each split into sent and received, plus the footer,
     * which never shares a holder with a message row.
     */
    private static final int TYPE_TEXT_SEND = 0;
    private static final int TYPE_TEXT_RECEIVE = 1;
    private static final int TYPE_VOICE_SEND = 2;
    private static final int TYPE_VOICE_RECEIVE = 3;
    private static final int TYPE_IMAGE_SEND = 4;
    private static final int TYPE_IMAGE_RECEIVE = 5;
    private static final int TYPE_FOOTER = 6;

    private final LayoutInflater inflater;
    /** Shared with the screen, which changes it in place. */
    private final List<EMMessage> messages;
    /**
     * Not final because setPeerUser replaces it and then rebinds every row.
     */
    private BaseUser peerUser;
    private final User currentUser;
    /**
     * True hides the footer spinner; the setter does not notify, so it takes effect on the
     * footer's next bind.
     */
    private boolean loadMoreEnd;
    /**
     * Only stored and returned here; the rows read it through isRefreshing.
     */
    private boolean refreshing;

    public ChatMessageAdapter(Activity activity, List<EMMessage> messages, BaseUser peerUser, User currentUser) {
        this.inflater = LayoutInflater.from(activity);
        this.messages = messages;
        this.peerUser = peerUser;
        this.currentUser = currentUser;
    }

    public List<EMMessage> getMessages() {
        return messages;
    }

    /** Number of message rows, without the footer. */
    public int getCount() {
        return messages.size();
    }

    /**
     * Any position outside the list gives null, including the footer's: with 3 messages,
     * getItem(3) is null.
     */
    public EMMessage getItem(int position) {
        return position >= 0 && position < messages.size() ? messages.get(position) : null;
    }

    public BaseUser getPeerUser() {
        return peerUser;
    }

    public void setPeerUser(BaseUser peerUser) {
        this.peerUser = peerUser;
        // Every received row shows the peer, so all rows are rebound rather than one.
        notifyDataSetChanged();
    }

    public void setLoadMoreEnd(boolean loadMoreEnd) {
        this.loadMoreEnd = loadMoreEnd;
    }

    /** While older messages load, the oldest row hides its timestamp under the footer. */
    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer, so an empty list still has a single row, the footer at
        // position 0.
        return messages.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer sits at index size: with 5 messages, positions 0 to 4 are messages and 5 is
        // the footer.
        if (position == messages.size()) {
            return TYPE_FOOTER;
        }
        EMMessage message = messages.get(position);
        boolean send = message.direct() == EMMessage.Direct.SEND;
        switch (message.getType()) {
            case VOICE:
                return send ? TYPE_VOICE_SEND : TYPE_VOICE_RECEIVE;
            case IMAGE:
                return send ? TYPE_IMAGE_SEND : TYPE_IMAGE_RECEIVE;
            // Text and every other message type fall through to the text rows.
            default:
                return send ? TYPE_TEXT_SEND : TYPE_TEXT_RECEIVE;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_TEXT_SEND:
                return new TextSendViewHolder(inflater.inflate(R.layout.row_chat_text_send, parent, false), this);
            case TYPE_TEXT_RECEIVE:
                return new TextReceiveViewHolder(inflater.inflate(R.layout.row_chat_text_receive, parent, false), this);
            case TYPE_VOICE_SEND:
                return new VoiceSendViewHolder(inflater.inflate(R.layout.row_chat_voice_send, parent, false), this);
            case TYPE_VOICE_RECEIVE:
                return new VoiceReceiveViewHolder(inflater.inflate(R.layout.row_chat_voice_receive, parent, false), this);
            case TYPE_IMAGE_SEND:
                return new ImageSendViewHolder(inflater.inflate(R.layout.row_chat_image_send, parent, false), this);
            case TYPE_IMAGE_RECEIVE:
                return new ImageReceiveViewHolder(inflater.inflate(R.layout.row_chat_image_receive, parent, false), this);
            // The footer type and any unknown type both get a footer holder.
            default:
                return new FooterViewHolder(inflater.inflate(R.layout.row_chat_footer, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Checked before messages.get, because the footer's position is one past the end of the
        // list.
        if (holder instanceof FooterViewHolder) {
            ((FooterViewHolder) holder).progressBar.setVisibility(loadMoreEnd ? View.GONE : View.VISIBLE);
            return;
        }
        EMMessage message = messages.get(position);
        // A sent message is drawn with the current user, anything else with the peer.
        BaseUser user = message.direct() == EMMessage.Direct.SEND ? currentUser : peerUser;
        ((BaseChatViewHolder) holder).bind(user, message, position);
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {
        final View progressBar;

        FooterViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progress_bar);
        }
    }
}
