/*
 * Attaches debounced click listeners to the two search options in SearchMainActivity's layout and
 * forwards the clicks to its handlers; no view is stored on the activity. Both views are kept here
 * so unbind can clear their listeners. unbind throws if it is called a second time.
 */
package com.talribex.swingers.ui.activity.user;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talribex.swingers.R;

public class SearchMainActivity_ViewBinding implements Unbinder {
    private SearchMainActivity target;

    private View findByAccountView;
    private View findByConditionView;

    /**
     * source must contain both ids. A missing id makes findRequiredView throw and stops
     * construction.
     */
    @UiThread
    public SearchMainActivity_ViewBinding(SearchMainActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.tv_find_by_account, "method 'onFindByAccountClick'");
        findByAccountView = view;
        // Debouncing ignores a second tap until the main thread has handled the first, so one fast
        // double tap launches one screen.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFindByAccountClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_find_by_condition, "method 'onFindByConditionClick'");
        findByConditionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFindByConditionClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The activity has no bound fields to clear, so only the two listeners below are detached.
        // Nulling target first makes any later unbind throw.
        target = null;


        findByAccountView.setOnClickListener(null);
        findByAccountView = null;
        findByConditionView.setOnClickListener(null);
        findByConditionView = null;
    }
}
