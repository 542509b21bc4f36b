/*
 * List adapter for the album drop-down: each ImageGroup in the caller's list becomes a row with a
 * cover, a name, an image count and a check mark. Rows are recycled through a ViewHolder kept in
 * the view's tag. A tap on a row reports the row's current position to the GroupSelectListener.
 * The list is shared with the caller, so changes to it show up after notifyDataSetChanged.
 */
package com.talribex.swingers.ui.activity.photo.chooser;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.talribex.swingers.R;
import com.talribex.swingers.ui.viewholder.BaseRecyclerViewHolder;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.ImageLoader;
import com.talribex.swingers.util.ViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class ImageChooseGroupAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, because the activity mutates this same list.
     */
    private List<ImageGroup> mGroups;
    private Context mContext;
    private GroupSelectListener mGroupListener;

    public ImageChooseGroupAdapter(Context context, List<ImageGroup> groups) {
        mGroups = groups;
        mContext = context;
    }

    @Override
    public ImageGroup getItem(int position) {
        // Out-of-range positions return null instead of throwing.
        if (position < 0 || position >= mGroups.size()) {
            return null;
        }
        return mGroups.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getCount() {
        return mGroups.size();
    }

    public void setGroupSelectListener(GroupSelectListener listener) {
        mGroupListener = listener;
    }

    @Override
    public View getView(int position, View convert, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when no recycled view is offered, since a recycled view
        // already carries its holder in its tag.
        if (convert == null) {
            convert = LayoutInflater.from(mContext).inflate(R.layout.item_image_group_list, null);
            holder = new ViewHolder(convert);
            convert.setTag(holder);
        } else {
            holder = (ViewHolder) convert.getTag();
        }
        holder.bind(getItem(position), position);
        return convert;
    }

    class ViewHolder extends BaseRecyclerViewHolder {
        @BindView(R.id.sdv_img) SimpleDraweeView sdvImage;
        @BindView(R.id.tv_folder_name) TextView tvName;
        @BindView(R.id.tv_photo_num) TextView tvCount;
        @BindView(R.id.iv_group_checked) ImageView check;

        /**
         * Updated on every bind because a recycled holder moves between positions; the click
         * listener reads it when the tap happens.
         */
        int mPosition;

        public ViewHolder(View view) {
            super(view);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps made before a listener is set are ignored.
                    if (mGroupListener != null) {
                        mGroupListener.onGroupSelected(mPosition);
                    }
                }
            });
        }

        void bind(ImageGroup item, int pos) {
            mPosition = pos;

            Uri picPath = item.getCoverUri();
            tvName.setText(item.getName());
            tvCount.setText(ResourceUtils.getFormattedString(R.string.picture_num, String.valueOf(item.getImageCount())));
            // Requests the cover image at 200 by 200.
            ImageLoader.loadImage(sdvImage, picPath, 200, 200);
            ViewUtils.setVisible(check, item.isChecked());

            // The first row never shows a count and every other row does; both branches are needed
            // because a recycled row may still have the count hidden.
            if (pos == 0) ViewUtils.setVisible(tvCount, false);
            else ViewUtils.setVisible(tvCount, true);
        }
    }

    public interface GroupSelectListener {
        void onGroupSelected(int position);
    }
}
