package com.talribex.swingers.ui.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.Timeline;
import com.talribex.swingers.util.ImageLoader;
import com.talribex.swingers.util.ViewUtils;

/**
 * Banner above a chat that says where the conversation came from and, for a greet on a dynamic,
 * shows that dynamic's text and first picture.
 */
public class ChatTimelineViewHolder {

    private final View itemView;

    private final TextView tvSource;

    private final TextView tvContent;

    private final SimpleDraweeView sdvImage;

    public ChatTimelineViewHolder(View itemView) {
        this.itemView = itemView;
        TextView source = itemView.findViewById(R.id.tv_greet_source);
        // A bare TextView banner shows the source itself.
        if (source == null && itemView instanceof TextView) {
            source = (TextView) itemView;
        }
        tvSource = source;
        tvContent = itemView.findViewById(R.id.tv_timeline_content);
        sdvImage = itemView.findViewById(R.id.sdv_timeline_image);
    }

    /**
     * timeline may be null; then only the source line is shown.
     */
    public void bind(String source, Timeline timeline) {
        if (tvSource != null) {
            tvSource.setText(source);
        }
        boolean hasContent = timeline != null && !TextUtils.isEmpty(timeline.content);
        if (tvContent != null) {
            ViewUtils.setVisible(tvContent, hasContent);
            tvContent.setText(hasContent ? timeline.content : "");
        }
        boolean hasImage = timeline != null && timeline.min_picture_urls != null
                && !timeline.min_picture_urls.isEmpty();
        if (sdvImage != null) {
            ViewUtils.setVisible(sdvImage, hasImage);
            if (hasImage) {
                ImageLoader.loadImage(sdvImage, timeline.min_picture_urls.get(0));
            }
        }
    }

    public void show() {
        ViewUtils.setVisible(itemView, true);
    }

    public void hide() {
        ViewUtils.setVisible(itemView, false);
    }
}
