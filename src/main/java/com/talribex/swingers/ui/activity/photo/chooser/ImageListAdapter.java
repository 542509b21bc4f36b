/*
 * Turns a list of ImageItem entries into grid cells with a thumbnail, a check mark and an overlay.
 * getView reuses recycled cells through a ViewHolder stored in the view's tag and rebinds every
 * part of the cell for the current item. In multi-choice mode it also hooks the cell's click to
 * the OnImageCheckListener. The check state is only read here, never changed.
 */
package com.talribex.swingers.ui.activity.photo.chooser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talribex.swingers.R;
import com.talribex.swingers.util.ImageLoader;
import com.talribex.swingers.util.ViewUtils;

import java.util.ArrayList;

/**
 * Grid adapter of the chooser. In multi-choice mode a tap on a cell reports it to the
 * OnImageCheckListener, which updates the check mark and overlay; in single-choice mode the grid's
 * item click handles the tap.
 */
public class ImageListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<ImageItem> mImages;
    private boolean mMultiChoose;
    private OnImageCheckListener mListener;

    public ImageListAdapter(Context context, ArrayList<ImageItem> images, boolean multiChoose) {
        mContext = context;
        mImages = images;
        mMultiChoose = multiChoose;
    }

    public void setOnImageCheckListener(OnImageCheckListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mImages.size();
    }

    @Override
    public ImageItem getItem(int position) {
        return mImages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_image_choose, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ImageItem item = getItem(position);
        // The holder records the position on every bind, and the click listener below reads it at
        // click time, so a recycled cell reports the item it shows now rather than the one it
        // first held.
        holder.position = position;
        ImageLoader.loadImage(holder.image, item.uri, 200, 200);
        ViewUtils.setVisible(holder.checkBox, mMultiChoose);
        // The overlay shows only for a checked item in multi-choice mode; the check mark's
        // background is set either way but is visible only in that mode.
        ViewUtils.setVisible(holder.overlay, mMultiChoose && item.checked);
        holder.checkBox.setBackgroundResource(item.checked ? R.drawable.ic_checked : R.drawable.ic_unchecked);
        if (mMultiChoose) {
            // A click listener on the cell itself takes the tap, so in multi-choice mode the
            // grid's own item click does not fire for these cells.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onImageChecked(holder, getItem(holder.position), holder.position);
                    }
                }
            });
        }
        return convertView;
    }

    public static class ViewHolder {
        public SimpleDraweeView image;
        public View overlay;
        public View checkBox;
        int position;

        ViewHolder(View view) {
            image = view.findViewById(R.id.sdv_img);
            overlay = view.findViewById(R.id.v_overlay);
            checkBox = view.findViewById(R.id.iv_check);
        }
    }

    public interface OnImageCheckListener {
        void onImageChecked(ViewHolder vh, ImageItem image, int position);
    }
}
