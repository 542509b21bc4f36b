/*
 * Lists StrangeUser rows in item_user_list through UserRowHolder, with the QQ number as the info
 * line.
 */
package com.talribex.swingers.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.StrangeUser;

import java.util.List;

/**
 * Strangers to invite: avatar, nickname and the QQ number a tap copies.
 */
public class StrangerAdapter extends InflatingListAdapter<StrangeUser> {

    public StrangerAdapter(Context context, List<StrangeUser> users) {
        super(context, users, R.layout.item_user_list);
    }

    @Override
    public void bindView(View view, StrangeUser user, int position) {
        // An empty or null qq gives null, so the info line is hidden instead of showing the prefix
        // alone.
        String qq = TextUtils.isEmpty(user.qq) ? null : "QQ：" + user.qq;
        UserRowHolder.of(view).bind(user, qq, null);
    }
}
