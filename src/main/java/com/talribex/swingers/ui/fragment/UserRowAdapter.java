package com.talribex.swingers.ui.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.util.UserSession;

import java.util.List;

/**
 * Rows of users with avatar, nickname, a subtitle (type, age, place) and the distance to me.
 */
public class UserRowAdapter extends BaseAdapter {

    private final Context context;
    private final List<User> users;

    public UserRowAdapter(Context context, List<User> users) {
        this.context = context;
        this.users = users;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public User getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_screen_user, parent, false);
        }
        User user = getItem(position);
        SimpleDraweeView avatar = convertView.findViewById(R.id.sdv_user_avatar);
        TextView nickname = convertView.findViewById(R.id.tv_user_nickname);
        TextView subtitle = convertView.findViewById(R.id.tv_user_subtitle);
        TextView distance = convertView.findViewById(R.id.tv_user_distance);
        avatar.setImageURI(TextUtils.isEmpty(user.avatar) ? null : user.avatar);
        nickname.setText(user.nickname);
        subtitle.setText(UserSession.getInstance().getSubtitle(user));
        distance.setText(UserSession.getInstance().getDistanceTextForUser(user));
        return convertView;
    }
}
