/*
 * Fills each blacklist row through UserRowHolder with the user and their gender-and-age text,
 * passing null as the third argument.
 */
package com.talribex.swingers.ui.adapter;

import android.content.Context;
import android.view.View;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.User;

import java.util.List;

/**
 * Rows of the blacklist: avatar, nickname, gender and age.
 */
public class BlackListAdapter extends InflatingListAdapter<User> {

    public BlackListAdapter(Context context, List<User> users) {
        super(context, users, R.layout.item_user_list);
    }

    @Override
    public void bindView(View view, User user, int position) {
        UserRowHolder.of(view).bind(user, UserRowHolder.genderAge(user), null);
    }
}
