package com.talribex.swingers.ui.adapter;

import android.net.Uri;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talribex.swingers.ui.viewholder.ImageItemViewHolder;

import java.util.List;

/**
 * Grid of picked images followed by an "add" cell. A tap on an image browses it, a long press
 * reports it to the listener, and a tap on the add cell asks the listener for more.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageItemViewHolder> {

    private static final Uri ADD_CELL_URI = new Uri.Builder().scheme(UriUtil.LOCAL_RESOURCE_SCHEME)
            .path(String.valueOf(android.R.drawable.ic_input_add)).build();

    private final List<Uri> images;

    private ImageActionListener listener;

    public ImageAdapter(List<Uri> images) {
        this.images = images;
    }

    public void setListener(ImageActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return images.size() + 1;
    }

    @Override
    public ImageItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SimpleDraweeView view = new SimpleDraweeView(parent.getContext());
        int size = parent.getResources().getDisplayMetrics().widthPixels / 4;
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        return new ImageItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ImageItemViewHolder holder, int position) {
        Uri uri = position < images.size() ? images.get(position) : ADD_CELL_URI;
        holder.bindImage(uri, getItemCount(), position);
        holder.setListener(listener);
    }

    public interface ImageActionListener {
        void onItemLongClick(int position);

        void onLastItemClick();
    }
}
