/*
 * Binds the four search-screen views from a source view into a BaseSearchActivity and clears them
 * again in unbind. Each lookup requires its view by id and type, and fails with the field name in
 * its message when the view is absent.
 */
package com.talribex.swingers.ui.base;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talribex.swingers.R;
import com.talribex.swingers.ui.widget.ClearableEditText;

public class BaseSearchActivity_ViewBinding implements Unbinder {
    private BaseSearchActivity target;

    @UiThread
    public BaseSearchActivity_ViewBinding(BaseSearchActivity target, View source) {
        this.target = target;

        target.mListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", ListView.class);
        target.mEmptyView = Utils.findRequiredView(source, R.id.layout_empty_view, "field 'mEmptyView'");
        target.mTvEmptyText = Utils.findRequiredViewAsType(source, R.id.tv_empty_text, "field 'mTvEmptyText'", TextView.class);
        target.mEdtContent = Utils.findRequiredViewAsType(source, R.id.today_edt_content, "field 'mEdtContent'", ClearableEditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BaseSearchActivity target = this.target;
        // A second unbind throws, since the first clears target; the fields are nulled through a
        // local copy.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mListView = null;
        target.mEmptyView = null;
        target.mTvEmptyText = null;
        target.mEdtContent = null;
    }
}
