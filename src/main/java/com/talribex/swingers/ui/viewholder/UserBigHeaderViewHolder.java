package com.talribex.swingers.ui.viewholder;

import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.util.ImageLoader;

/**
 * Big picture header of a profile page; the profile stretches mSdvBackground while scrolling.
 */
public class UserBigHeaderViewHolder {

    public SimpleDraweeView mSdvBackground;

    public UserBigHeaderViewHolder(View view) {
        mSdvBackground = view.findViewById(R.id.sdv_background);
    }

    /**
     * Shows the user's avatar as the header picture.
     */
    public void bind(User user) {
        ImageLoader.loadImage(mSdvBackground, user.avatar);
    }
}
