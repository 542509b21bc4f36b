package com.talribex.swingers.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import com.talribex.swingers.R;
import com.talribex.swingers.util.ViewUtils;

/**
 * Banner above a chat with one line of text about where the conversation came from.
 */
public class ConversationSourceViewHolder {

    private final View itemView;

    private final TextView tvText;

    public ConversationSourceViewHolder(View itemView) {
        this.itemView = itemView;
        TextView text = itemView.findViewById(R.id.tv_greet_source);
        // A bare TextView banner shows the text itself.
        if (text == null && itemView instanceof TextView) {
            text = (TextView) itemView;
        }
        tvText = text;
    }

    public void setText(String text) {
        if (tvText != null) {
            tvText.setText(text);
        }
    }

    public void show() {
        ViewUtils.setVisible(itemView, true);
    }

    public void hide() {
        ViewUtils.setVisible(itemView, false);
    }
}
