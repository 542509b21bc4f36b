/*
 * Binds a User into each item_screen_user row; the superclass inflates the layout and calls
 * bindView for each row. The subtitle and distance are produced by UserSession, so they reflect
 * the session's state when the row is bound.
 */
package com.talribex.swingers.ui.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.ui.adapter.InflatingListAdapter;
import com.talribex.swingers.util.UserSession;

import java.util.List;

/**
 * Rows of users with avatar, nickname, a subtitle (type, age, place) and the distance to me.
 */
public class UserRowAdapter extends InflatingListAdapter<User> {

    public UserRowAdapter(Context context, List<User> users) {
        super(context, users, R.layout.item_screen_user);
    }

    @Override
    public void bindView(View view, User user, int position) {
        SimpleDraweeView avatar = view.findViewById(R.id.sdv_user_avatar);
        TextView nickname = view.findViewById(R.id.tv_user_nickname);
        TextView subtitle = view.findViewById(R.id.tv_user_subtitle);
        TextView distance = view.findViewById(R.id.tv_user_distance);
        // Every view is set on every bind, even to null for an empty avatar, so a reused row never
        // keeps the previous user's image or text.
        avatar.setImageURI(TextUtils.isEmpty(user.avatar) ? null : user.avatar);
        nickname.setText(user.nickname);
        subtitle.setText(UserSession.getInstance().getSubtitle(user));
        distance.setText(UserSession.getInstance().getDistanceTextForUser(user));
    }
}
