/*
 * Adapts a list of dynamics to list rows. For each row it binds the author, the text, a grid of
 * thumbnails and the greet state. Greet, more and author clicks go to an ActionListener together
 * with the dynamic and its position. The list passed in is held by reference, so changes the owner
 * makes to it appear after notifyDataSetChanged.
 */
package com.talribex.swingers.ui.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.Dynamic;
import com.talribex.swingers.model.entity.Timeline;
import com.talribex.swingers.util.AppUtils;
import com.talribex.swingers.util.UserSession;

import java.util.List;

/**
 * Rows of dynamics: author, text, pictures (up to nine thumbnails), and the greet and more (report / delete) actions,
 * which go to the ActionListener with the row position.
 */
public class DynamicRowAdapter extends BaseAdapter {

    /**
     * getCount and getItem read this list on every call.
     */
    private final Context context;
    private final List<Dynamic> dynamics;
    private final ActionListener listener;

    public DynamicRowAdapter(Context context, List<Dynamic> dynamics, ActionListener listener) {
        this.context = context;
        this.dynamics = dynamics;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return dynamics.size();
    }

    @Override
    public Dynamic getItem(int position) {
        return dynamics.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever rows shift in the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled, and a reused view still shows its previous dynamic. That is why every
        // field below is set on each call, including the empty values in the no-author branch.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_screen_dynamic, parent, false);
        }
        final Dynamic dynamic = getItem(position);
        SimpleDraweeView avatar = convertView.findViewById(R.id.sdv_user_avatar);
        TextView nickname = convertView.findViewById(R.id.tv_user_nickname);
        TextView subtitle = convertView.findViewById(R.id.tv_user_subtitle);
        TextView content = convertView.findViewById(R.id.tv_dynamic_content);
        GridLayout pictures = convertView.findViewById(R.id.gl_dynamic_pictures);
        TextView greet = convertView.findViewById(R.id.tv_dynamic_greet);
        View more = convertView.findViewById(R.id.tv_dynamic_more);

        if (dynamic.dnm_user != null) {
            avatar.setImageURI(TextUtils.isEmpty(dynamic.dnm_user.avatar) ? null : dynamic.dnm_user.avatar);
            nickname.setText(dynamic.dnm_user.nickname);
            subtitle.setText(UserSession.getInstance().getSubtitle(dynamic.dnm_user));
        } else {
            // Clears author fields left over from a recycled row when this dynamic has no author.
            avatar.setImageURI((String) null);
            nickname.setText("");
            subtitle.setText("");
        }
        Timeline timeline = dynamic.ext_timeline;
        content.setText(timeline == null ? "" : timeline.content);
        // Thumbnails from the row's previous use are removed first; otherwise the grid would keep
        // growing with each bind.
        pictures.removeAllViews();
        List<String> urls = timeline == null ? null : timeline.min_picture_urls;
        // Each thumbnail is an 80dp square, and the loop stops after the ninth URL, so twelve URLs
        // show nine pictures. The margins of 4 are raw pixels, not dp.
        int size = AppUtils.dp2px(context, 80);
        for (int i = 0; urls != null && i < urls.size() && i < 9; i++) {
            SimpleDraweeView picture = new SimpleDraweeView(context);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(new ViewGroup.LayoutParams(size, size));
            params.setMargins(0, 0, 4, 4);
            pictures.addView(picture, params);
            picture.setImageURI(urls.get(i));
        }
        // A dynamic without pictures hides the grid so it takes no space.
        pictures.setVisibility(pictures.getChildCount() > 0 ? View.VISIBLE : View.GONE);
        greet.setText(dynamic.isLiked ? R.string.dynamic_greeted : R.string.dynamic_greet);
        // Once liked, the button reads as greeted and stops taking clicks.
        greet.setEnabled(!dynamic.isLiked);
        // my own dynamics offer no greet
        greet.setVisibility(dynamic.dnm_user != null && dynamic.dnm_user.equals(UserSession.getInstance().getCurrentUser())
                ? View.GONE : View.VISIBLE);
        // Handlers are replaced on every bind so they capture this row's dynamic and position, not
        // those from the view's earlier use.
        greet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onGreetClick(dynamic, position);
            }
        });
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMoreClick(dynamic, position);
            }
        });
        View.OnClickListener userClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onUserClick(dynamic, position);
            }
        };
        avatar.setOnClickListener(userClick);
        nickname.setOnClickListener(userClick);
        return convertView;
    }

    /**
     * Implemented by the hosting list. Each call carries the dynamic and its row position so the
     * host can act on that item.
     */
    public interface ActionListener {
        void onGreetClick(Dynamic dynamic, int position);

        void onMoreClick(Dynamic dynamic, int position);

        void onUserClick(Dynamic dynamic, int position);
    }
}
