/*
 * Binds each TimelineGreet: the greeter row through UserRowHolder, with the greet text as info and
 * its time as subtitle, then either the first min_picture_urls image of the greeted dynamic or its
 * text.
 */
package com.talribex.swingers.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.Timeline;
import com.talribex.swingers.model.entity.TimelineGreet;
import com.talribex.swingers.util.ImageLoader;
import com.talribex.swingers.util.TimeFormatter;
import com.talribex.swingers.util.ViewUtils;

import java.util.Date;
import java.util.List;

/**
 * Greets received on my dynamics: the greeter, the greet text and time, and the dynamic greeted
 * (its first picture, or its text when it has none).
 */
public class TimelineGreetAdapter extends InflatingListAdapter<TimelineGreet> {

    public TimelineGreetAdapter(Context context, List<TimelineGreet> greets) {
        super(context, greets, R.layout.item_timeline_greet);
    }

    @Override
    public void bindView(View view, TimelineGreet greet, int position) {
        // A ctime of 0 or less gives a null time, which hides the subtitle; otherwise seconds are
        // scaled to milliseconds, e.g. 90 becomes Date(90000).
        UserRowHolder row = UserRowHolder.of(view);
        // ctime is in seconds.
        String time = greet.ctime > 0 ? TimeFormatter.format(new Date(greet.ctime * 1000L)) : null;
        // A greet without a user leaves the avatar, nickname and text lines unchanged.
        if (greet.user != null) {
            row.bind(greet.user, greet.content, time);
        }

        SimpleDraweeView image = view.findViewById(R.id.sdv_timeline_image);
        TextView content = view.findViewById(R.id.tv_timeline_content);
        Timeline timeline = greet.timeline;
        // For example, two urls show the first; a null or empty list shows the text instead; a
        // null timeline hides both views.
        boolean hasImage = timeline != null && timeline.min_picture_urls != null
                && !timeline.min_picture_urls.isEmpty();
        ViewUtils.setVisible(image, hasImage);
        ViewUtils.setVisible(content, !hasImage && timeline != null);
        if (hasImage) {
            ImageLoader.loadImage(image, timeline.min_picture_urls.get(0));
        } else if (timeline != null) {
            content.setText(timeline.content);
        }
    }
}
