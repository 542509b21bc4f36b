package com.talribex.swingers.ui.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talribex.swingers.model.entity.Partner;
import com.talribex.swingers.net.storage.UserTypeFlags;
import com.talribex.swingers.util.ImageLoader;
import com.talribex.swingers.util.UserSession;
import com.talribex.swingers.util.ViewUtils;

/**
 * One user row: avatar, verify badge, nickname, gender and age tags, a text line, last active
 * time and distance. Fields are bound by UserItemViewHolder_ViewBinding.
 */
public class UserItemViewHolder extends BaseViewHolder {

    SimpleDraweeView sdvAvatar;
    SimpleDraweeView sdvVerify;
    TextView tvNickname;
    TextView tvFemale;
    TextView tvMale;
    TextView tvText;
    TextView tvTime;
    TextView tvDistance;

    public UserItemViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(Partner user) {
        ImageLoader.loadImage(sdvAvatar, user.avatar);
        // The verify badge is optional in the layout.
        if (sdvVerify != null) {
            ViewUtils.setVisible(sdvVerify, user.isVerify());
        }
        ViewUtils.setNullableText(tvNickname, user.nickname);

        // Type bit 1 is a woman and bit 2 a man; a couple shows both tags.
        String age = user.m_age > 0 ? String.valueOf(user.m_age) : "";
        ViewUtils.setVisible(tvFemale, UserTypeFlags.hasBit1(user));
        tvFemale.setText(age);
        ViewUtils.setVisible(tvMale, UserTypeFlags.hasBit2(user));
        tvMale.setText(age);

        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(user.province)) {
            text.append(user.province);
        }
        if (!TextUtils.isEmpty(user.city)) {
            text.append(' ').append(user.city);
        }
        tvText.setText(text.toString().trim());

        tvTime.setText(UserSession.getInstance().getLastActiveText(user));
        tvDistance.setText(UserSession.getInstance().getDistanceTextForUser(user));
    }

    public void setNicknameVisible(boolean visible) {
        ViewUtils.setVisible(tvNickname, visible);
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
    }
}
