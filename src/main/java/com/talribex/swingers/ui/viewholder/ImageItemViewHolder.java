/*
 * Shows one image thumbnail in a recycler list and routes taps on it. bindImage records the item's
 * Uri and position, and marks whether the item is the final slot. A click on a normal item opens
 * an image browser for its Uri on the top activity. A click on the final slot, and a long press on
 * any other item, go to the adapter listener if one is set.
 */
package com.talribex.swingers.ui.viewholder;

import android.net.Uri;
import android.view.View;

import com.talribex.swingers.model.entity.ImageBrowseParam;
import com.talribex.swingers.ui.adapter.ImageAdapter;
import com.talribex.swingers.util.ActivityStack;
import com.talribex.swingers.util.ImageLoader;
import com.talribex.swingers.util.IntentUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class ImageItemViewHolder extends BaseRecyclerViewHolder implements View.OnClickListener, View.OnLongClickListener {

    SimpleDraweeView imageView;
    Uri imageUri;
    ImageAdapter.ImageActionListener listener;
    boolean isLast;
    int position;

    public ImageItemViewHolder(View view) {
        super(view);
        this.imageView = (SimpleDraweeView) view;
        imageView.setOnClickListener(this);
        imageView.setOnLongClickListener(this);
    }

    public void bindImage(Uri uri, int imageCount, int position) {
        this.position = position;
        this.imageUri = uri;
        // The final slot is the one at imageCount - 1, so with 4 images, position 3 is last.
        isLast = position == imageCount - 1;
        ImageLoader.loadImage(imageView, uri);
    }

    public void setListener(ImageAdapter.ImageActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // The final slot never opens the browser, and with no listener its click does nothing.
        if (isLast) {
            if (listener != null) {
                listener.onLastItemClick();
            }
        } else {
            ImageBrowseParam param = new ImageBrowseParam();
            param.uri = imageUri;
            IntentUtils.startImageBrowse(ActivityStack.getInstance().getTopActivity(), param);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (!isLast) {
            if (listener != null) {
                listener.onItemLongClick(position);
            }
        }
        // Returning true consumes every long press, including one on the final slot, so no click
        // follows it.
        return true;
    }
}
