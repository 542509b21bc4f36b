/*
 * Looks up the icon, title and description views once in the constructor and fills them from a
 * Privilege in bind, so one holder can be rebound for each item it shows.
 */
package com.talribex.swingers.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.Privilege;
import com.talribex.swingers.util.ImageLoader;
import com.talribex.swingers.util.TextViewUtils;

/**
 * One privilege row: icon, title and description.
 */
public class PrivilegeViewHolder {

    private final SimpleDraweeView sdvIcon;

    private final TextView tvTitle;

    private final TextView tvDesc;

    public PrivilegeViewHolder(View itemView) {
        sdvIcon = itemView.findViewById(R.id.sdv_privilege_icon);
        tvTitle = itemView.findViewById(R.id.tv_privilege_title);
        tvDesc = itemView.findViewById(R.id.tv_privilege_desc);
    }

    /**
     * privilege must not be null; its fields go to ImageLoader and TextViewUtils as they stand.
     */
    public void bind(Privilege privilege) {
        ImageLoader.loadImage(sdvIcon, privilege.icon);
        TextViewUtils.setText(tvTitle, privilege.title);
        TextViewUtils.setText(tvDesc, privilege.desc);
    }
}
