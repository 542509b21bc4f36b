/*
 * Looks up the user screen's views in the inflated layout and assigns them to UserActivity's
 * fields. Seven views are bound with a type check: five text views, an image view and a space. The
 * partner layout is bound as a plain View. No listeners are set, so unbind only clears those eight
 * fields, and a second unbind throws because target is already null.
 */
package com.talribex.swingers.ui.activity.user;

import android.view.View;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talribex.swingers.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class UserActivity_ViewBinding implements Unbinder {
    private UserActivity target;

    @UiThread
    public UserActivity_ViewBinding(UserActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if an id is missing or the view is not of the given class,
        // so each id must keep its widget type in the layout.
        target.mTvBaseInfo = Utils.findRequiredViewAsType(source, R.id.tv_base_info, "field 'mTvBaseInfo'", TextView.class);
        target.mTvLocationText = Utils.findRequiredViewAsType(source, R.id.tv_location_text, "field 'mTvLocationText'", TextView.class);
        target.mTvAccountInfo = Utils.findRequiredViewAsType(source, R.id.tv_account_info, "field 'mTvAccountInfo'", TextView.class);
        target.mTvPartnerInfoLabel = Utils.findRequiredViewAsType(source, R.id.tv_partner_info_label, "field 'mTvPartnerInfoLabel'", TextView.class);
        // The partner layout is bound without a cast, so any View type is accepted for it.
        target.mPartnerLayout = Utils.findRequiredView(source, R.id.partner_layout, "field 'mPartnerLayout'");
        target.mTvPartnerInfo = Utils.findRequiredViewAsType(source, R.id.tv_partner_info, "field 'mTvPartnerInfo'", TextView.class);
        target.mSdVBackground = Utils.findRequiredViewAsType(source, R.id.sd_v_background, "field 'mSdVBackground'", SimpleDraweeView.class);
        target.mBottomSpace = Utils.findRequiredViewAsType(source, R.id.space_bottom, "field 'mBottomSpace'", Space.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is copied to a local before the field is cleared, so the eight fields can
        // still be nulled through it.
        UserActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvBaseInfo = null;
        target.mTvLocationText = null;
        target.mTvAccountInfo = null;
        target.mTvPartnerInfoLabel = null;
        target.mPartnerLayout = null;
        target.mTvPartnerInfo = null;
        target.mSdVBackground = null;
        target.mBottomSpace = null;
    }
}
