package com.talribex.swingers.ui.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Title-less DialogFragment: subclasses supply the content view (its @BindView fields and
 * @OnClick handlers are bound) and may size the window in adjustWindow.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    private Unbinder unbinder;

    /**
     * Returns the dialog content; null (the default) when the subclass builds its own dialog.
     */
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = createContentView(inflater, container, savedInstanceState);
        if (view != null) {
            unbinder = ButterKnife.bind(this, view);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only a dialog built around createContentView's view has its window adjusted.
        if (getView() != null && getDialog() != null && getDialog().getWindow() != null) {
            adjustWindow(getDialog().getWindow());
        }
    }

    /**
     * The content layout draws its own background, so the window's is cleared.
     */
    public void adjustWindow(Window window) {
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Adds the dialog to the activity, which must be a FragmentActivity; state loss is allowed so
     * a late call does not crash.
     */
    public void showIn(Activity activity) {
        if (!(activity instanceof FragmentActivity) || activity.isFinishing()) {
            return;
        }
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(this, getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }
}
