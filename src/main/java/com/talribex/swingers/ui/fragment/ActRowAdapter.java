/*
 * Binds act rows for a list. Each row shows the act's picture, its title, a distance text from the
 * session and a countdown built by getRemainText.
 */
package com.talribex.swingers.ui.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.Act;
import com.talribex.swingers.ui.adapter.InflatingListAdapter;
import com.talribex.swingers.util.UserSession;

import java.util.List;

/**
 * Rows of acts with picture, title, distance and the time left.
 */
public class ActRowAdapter extends InflatingListAdapter<Act> {

    public ActRowAdapter(Context context, List<Act> acts) {
        super(context, acts, R.layout.item_screen_act);
    }

    /**
     * Hours left until end_time (unix seconds), or an "ended" text.
     */
    public static String getRemainText(Context context, Act act) {
        // Leftover seconds are dropped by integer division. For example, 7500 seconds left gives 2
        // hours 5 minutes, and the last 20 seconds are lost. Under an hour the hour part is
        // omitted, so 3599 shows only 59 minutes. Zero or less shows the ended text.
        long left = act.end_time - System.currentTimeMillis() / 1000;
        if (left <= 0) {
            return context.getString(R.string.act_ended);
        }
        long hours = left / 3600;
        long minutes = left % 3600 / 60;
        return context.getString(R.string.act_remain) + (hours > 0 ? hours + "小时" : "") + minutes + "分钟";
    }

    @Override
    public void bindView(View view, Act act, int position) {
        SimpleDraweeView picture = view.findViewById(R.id.sdv_act_picture);
        TextView title = view.findViewById(R.id.tv_act_item_title);
        TextView distance = view.findViewById(R.id.tv_act_item_distance);
        TextView remain = view.findViewById(R.id.tv_act_item_remain);
        // An empty picture string is passed as null, so the view shows no image instead of loading
        // an empty address.
        picture.setImageURI(TextUtils.isEmpty(act.picture) ? null : act.picture);
        title.setText(act.title);
        distance.setText(UserSession.getInstance().getDistanceText(act));
        remain.setText(getRemainText(context, act));
    }
}
