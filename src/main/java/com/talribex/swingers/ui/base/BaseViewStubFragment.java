/*
 * Fragment base that delays inflating its real layout, held in a ViewStub, until the fragment is
 * first visible. The stub is inflated in onCreateView if the fragment is already visible,
 * otherwise on onShownToUser or on onVisibleChild from a parent tab fragment. The inflated flag
 * limits this to one inflation per created view and is reset in onDestroyView.
 */
package com.talribex.swingers.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.Nullable;

import com.talribex.swingers.R;

public abstract class BaseViewStubFragment extends BaseFragment {
    private boolean inflated = false;
    private ViewStub viewStub;
    private Bundle savedState;

    protected abstract int getStubLayoutRes();

    protected abstract void bindStubView(View v, Bundle savedState);

    @Override
    public void onVisibleChild() {
        super.onVisibleChild();
        if (viewStub != null && !inflated) {
            View v = viewStub.inflate();
            bindStubView(v, savedState);
            // getView is usable here because viewStub is only set by onCreateView, which has
            // already returned.
            onViewInflated(getView());
            inflated = true;
        }
    }

    protected void onViewInflated(View rootView) {

    }

    @Override
    public void onShownToUser() {
        super.onShownToUser();
        if (viewStub != null && !inflated) {
            View v = viewStub.inflate();
            bindStubView(v, savedState);
            onViewInflated(getView());
            inflated = true;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.today_viewstub_layout, container, false);
        viewStub = v.findViewById(R.id.view_stub);
        viewStub.setLayoutResource(getStubLayoutRes());
        this.savedState = savedInstanceState;
        if (isUserVisible() && !inflated) {
            View sv = viewStub.inflate();
            bindStubView(sv, savedState);
            // Passes v because getView still returns null while onCreateView runs.
            onViewInflated(v);
            inflated = true;
        }
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Reset so a recreated view (back stack, reattach) inflates its new stub.
        inflated = false;
    }

}
