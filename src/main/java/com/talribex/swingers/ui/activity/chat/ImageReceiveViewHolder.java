package com.talribex.swingers.ui.activity.chat;

import android.net.Uri;
import android.view.View;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.BaseUser;
import com.facebook.drawee.view.SimpleDraweeView;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;

/**
 * Chat row for a received picture, loaded from the relay; showing it counts as reading it.
 */
public class ImageReceiveViewHolder extends BaseReceiveViewHolder {

    public ImageReceiveViewHolder(View itemView, ChatMessageAdapter adapter) {
        super(itemView, adapter);
    }

    @Override
    public void bind(BaseUser user, EMMessage message, int position) {
        super.bind(user, message, position);
        if (message.getBody() instanceof EMImageMessageBody) {
            EMImageMessageBody body = (EMImageMessageBody) message.getBody();
            Uri uri = body.getLocalUri() != null ? body.getLocalUri()
                    : body.getRemoteUrl() != null ? Uri.parse(body.getRemoteUrl()) : null;
            ((SimpleDraweeView) getContentView()).setImageURI(uri);
        }
        sendReadAck(message);
    }

    @Override
    public void onItemLongClick(EMMessage message) {
        showDeleteConfirm(message, getMessagePosition());
    }

    @Override
    public View getContentView() {
        // Looked up here: the base constructor asks for it before this constructor body runs.
        return itemView.findViewById(R.id.sdv_img);
    }
}
