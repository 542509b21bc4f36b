/*
 * Caches a row's user views in the view's tag, so a recycled row looks them up once, and fills
 * them from a BaseUser plus two optional text lines. genderAge builds the info text the list
 * adapters show for a User.
 */
package com.talribex.swingers.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.BaseUser;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.net.storage.UserTypeFlags;
import com.talribex.swingers.util.ImageLoader;

/**
 * Views of one user row (avatar, nickname, info line, subtitle), kept in the row's tag. Views the
 * row layout lacks are skipped.
 */
final class UserRowHolder {

    final SimpleDraweeView sdvAvatar;
    final TextView tvNickname;
    final TextView tvInfo;
    final TextView tvSubtitle;

    private UserRowHolder(View view) {
        sdvAvatar = view.findViewById(R.id.sdv_item_avatar);
        tvNickname = view.findViewById(R.id.tv_item_nickname);
        tvInfo = view.findViewById(R.id.tv_item_info);
        tvSubtitle = view.findViewById(R.id.tv_item_subtitle);
    }

    /**
     * The first call for a view builds the holder and stores it; later calls return it from the
     * tag.
     */
    static UserRowHolder of(View view) {
        Object tag = view.getTag();
        if (tag instanceof UserRowHolder) {
            return (UserRowHolder) tag;
        }
        UserRowHolder holder = new UserRowHolder(view);
        view.setTag(holder);
        return holder;
    }

    void bind(BaseUser user, String info, String subtitle) {
        if (sdvAvatar != null) {
            ImageLoader.loadImage(sdvAvatar, user.avatar);
        }
        setText(tvNickname, user.nickname);
        setText(tvInfo, info);
        setText(tvSubtitle, subtitle);
    }

    private static void setText(TextView view, String text) {
        // Null or empty text hides the view (GONE), so the row collapses; null is shown as an
        // empty string.
        if (view != null) {
            view.setText(text == null ? "" : text);
            view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * "男 30岁", "女", "夫妻" ...: type bit 1 is a couple, bit 2 a man, bit 4 a woman.
     */
    static String genderAge(User user) {
        String gender;
        // Checked in order, so a user with both the couple bit and the man bit shows as 夫妻.
        if (UserTypeFlags.hasBit1(user)) {
            gender = "夫妻";
        } else if (UserTypeFlags.hasBit2(user)) {
            gender = "男";
        } else if (UserTypeFlags.hasBit4(user)) {
            gender = "女";
        } else {
            gender = "";
        }
        // trim drops the space when gender is empty: no type bits and age 30 gives "30岁"; an age
        // of 0 or less returns the gender alone, possibly empty.
        if (user.m_age > 0) {
            return (gender + " " + user.m_age + "岁").trim();
        }
        return gender;
    }
}
