/*
 * Binds a user's avatar into an image view. A non-empty avatar string is loaded through the image
 * loader, while an empty or null one falls back to a local drawable resource through
 * showDefaultAvatar.
 */
package com.talribex.swingers.ui.viewholder;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.util.ImageLoader;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;

public class UserVerifyAvatarViewHolder extends BaseRecyclerViewHolder {
    @BindView(2131297082)
    SimpleDraweeView mAvatar;

    public UserVerifyAvatarViewHolder(View view) {
        super(view);
    }

    public void bindAvatar(User user) {
        if (TextUtils.isEmpty(user.avatar)) {
            showDefaultAvatar();
        } else {
            ImageLoader.loadImage(mAvatar, user.avatar);
        }

    }

    /**
     * Built on the first fallback and reused afterwards, so a recycled holder does not rebuild the
     * Uri each time.
     */
    Uri avatarUri;

    public void showDefaultAvatar() {
        if (avatarUri == null) {
            // The local resource scheme with the resource id as the path lets the drawee view load
            // a bundled drawable.
            avatarUri = new Uri.Builder().scheme(UriUtil.LOCAL_RESOURCE_SCHEME).path(String.valueOf(2131230877)).build();
        }
        mAvatar.setImageURI(avatarUri);
    }
}
