package com.talribex.swingers.ui.adapter;

import android.content.Context;
import android.view.View;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.util.UserSession;

import java.util.List;

/**
 * User rows with gender and age, the bound partner's gender and age when there is one, and the
 * last active time and distance.
 */
public class UserAndPartnerAdapter extends InflatingListAdapter<User> {

    public UserAndPartnerAdapter(Context context, List<User> users) {
        this(context, users, R.layout.item_user_list);
    }

    public UserAndPartnerAdapter(Context context, List<User> users, int layoutRes) {
        super(context, users, layoutRes);
    }

    @Override
    public void bindView(View view, User user, int position) {
        String info = UserRowHolder.genderAge(user);
        if (user.partner != null) {
            String partner = UserRowHolder.genderAge(user.partner);
            info = info + " · 伴侣" + (partner.isEmpty() ? "" : "：" + partner);
        }
        UserRowHolder.of(view).bind(user, info, UserSession.getInstance().getSubtitle(user));
    }
}
