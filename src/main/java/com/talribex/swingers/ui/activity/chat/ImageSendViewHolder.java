package com.talribex.swingers.ui.activity.chat;

import android.net.Uri;
import android.view.View;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.BaseUser;
import com.facebook.drawee.view.SimpleDraweeView;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;

/**
 * Chat row for a sent picture: the local file while it uploads, else the relayed copy.
 */
public class ImageSendViewHolder extends BaseSendViewHolder {

    public ImageSendViewHolder(View itemView, ChatMessageAdapter adapter) {
        super(itemView, adapter);
    }

    @Override
    public void bindContent(BaseUser user, EMMessage message, int position) {
        if (message.getBody() instanceof EMImageMessageBody) {
            EMImageMessageBody body = (EMImageMessageBody) message.getBody();
            Uri uri = body.getLocalUri() != null ? body.getLocalUri()
                    : body.getRemoteUrl() != null ? Uri.parse(body.getRemoteUrl()) : null;
            ((SimpleDraweeView) getContentView()).setImageURI(uri);
        }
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
