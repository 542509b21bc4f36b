package com.talribex.swingers.ui.activity.user.photo;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.Photo;
import com.talribex.swingers.ui.adapter.InflatingListAdapter;

import java.util.List;

/**
 * An album's photos in a grid: each cell shows the photo's thumbnail, or the photo when it has none,
 * without the chooser's check mark.
 */
class PhotoGridAdapter extends InflatingListAdapter<Photo> {

    PhotoGridAdapter(Context context, List<Photo> photos) {
        super(context, photos, R.layout.item_image_choose);
    }

    @Override
    public void bindView(View view, Photo photo, int position) {
        view.findViewById(R.id.iv_check).setVisibility(View.GONE);
        SimpleDraweeView image = view.findViewById(R.id.sdv_img);
        image.setImageURI(TextUtils.isEmpty(photo.min_url) ? photo.url : photo.min_url);
    }
}
