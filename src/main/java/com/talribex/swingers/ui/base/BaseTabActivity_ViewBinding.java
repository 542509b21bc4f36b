/*
 * Binds the tab strip and the pager from a source view into a BaseTabActivity by required id and
 * type lookups, and nulls both fields in unbind.
 */
package com.talribex.swingers.ui.base;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talribex.swingers.R;
import com.talribex.swingers.ui.widget.PagerSlidingTabStrip;
import com.talribex.swingers.ui.widget.SwipeViewPager;

public class BaseTabActivity_ViewBinding implements Unbinder {
    private BaseTabActivity target;

    @UiThread
    public BaseTabActivity_ViewBinding(BaseTabActivity target, View source) {
        this.target = target;

        target.mTab = Utils.findRequiredViewAsType(source, R.id.pager_tab_strip, "field 'mTab'", PagerSlidingTabStrip.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager_content, "field 'mViewPager'", SwipeViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BaseTabActivity target = this.target;
        // Unbinding twice throws, because the first call clears target before nulling the fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTab = null;
        target.mViewPager = null;
    }
}
