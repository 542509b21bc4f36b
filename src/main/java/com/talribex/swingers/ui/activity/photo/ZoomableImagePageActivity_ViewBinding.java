/*
 * Binds the view pager and tab layout of ZoomableImagePageActivity from its inflated view and
 * clears them again on unbind.
 */
package com.talribex.swingers.ui.activity.photo;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talribex.swingers.R;
import com.talribex.swingers.ui.widget.SwipeViewPager;
import com.google.android.material.tabs.TabLayout;

public class ZoomableImagePageActivity_ViewBinding implements Unbinder {
    private ZoomableImagePageActivity target;

    @UiThread
    public ZoomableImagePageActivity_ViewBinding(ZoomableImagePageActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the source view or the view has
        // another type, so both fields are non-null once construction returns.
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", SwipeViewPager.class);
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    }

    @Override
    @CallSuper public void unbind() {
        ZoomableImagePageActivity target = this.target;
        // A second unbind throws, since the first call already dropped the target reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewPager = null;
        target.mTabLayout = null;
    }
}
