/*
 * Shows each User as an item_user_list row, filled by the shared UserRowHolder with avatar and
 * nickname only.
 */
package com.talribex.swingers.ui.adapter;

import android.content.Context;
import android.view.View;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.User;

import java.util.List;

/**
 * Chat contacts to share into: avatar and nickname.
 */
public class ShareUserAdapter extends InflatingListAdapter<User> {

    public ShareUserAdapter(Context context, List<User> users) {
        super(context, users, R.layout.item_user_list);
    }

    @Override
    public void bindView(View view, User user, int position) {
        // Passing null for info and subtitle hides both text lines in the row.
        UserRowHolder.of(view).bind(user, null, null);
    }
}
