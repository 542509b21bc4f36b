/*
 * Shows one ZoomableDraweeView in an image pager and runs its enter and exit animations through
 * two callbacks the host sets. On first creation onViewCreated makes the host background
 * transparent and animates its alpha from 0 to 255 over 250 ms, which needs the background
 * callback set before the view is created. startExitTransition animates a value from 1 to 0 that
 * drives the image's alpha, its scale from 1.0 down to 0.8 and the background alpha from 255 down
 * to 0, then calls finishWithoutAnimation. mExiting turns a second exit request into a no-op that
 * still reports success.
 */
package com.talribex.swingers.ui.activity.photo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.ImageBrowseParam;
import com.talribex.swingers.presenter.BasePresenter;
import com.talribex.swingers.ui.base.BaseFragment;
import com.talribex.swingers.ui.widget.zoomable.ZoomableDraweeView;
import com.talribex.swingers.ui.widget.zoomable.ZoomableTapListener;

/**
 * One page of the image pager: a zoomable image that fades the host's background in on entry and
 * out again on exit. A single tap asks the host to finish, which plays the exit transition.
 */
public class ZoomableImageFragment extends BaseFragment {

    /**
     * Length in milliseconds of both the entry fade and the exit animation.
     */
    private static final long TRANSITION_DURATION = 250;

    /**
     * Read from the arguments in onViewCreated; null when there are none.
     */
    private ImageBrowseParam mParam;
    private ZoomableDraweeView mDraweeView;
    private BackgroundCallback mBackgroundCallback;
    private ExitCallback mExitCallback;
    /**
     * Set once the exit starts and never cleared.
     */
    private boolean mExiting;

    public static ZoomableImageFragment newInstance(ImageBrowseParam param) {
        ZoomableImageFragment fragment = new ZoomableImageFragment();
        Bundle args = new Bundle();
        // Kept in the arguments so the parameter is still there when the fragment is recreated.
        args.putParcelable("params", param);
        fragment.setArguments(args);
        return fragment;
    }

    public void setBackgroundCallback(BackgroundCallback callback) {
        mBackgroundCallback = callback;
    }

    public void setExitCallback(ExitCallback callback) {
        mExitCallback = callback;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_zoomable_image, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments mParam stays null and no image is loaded below.
        mParam = getArguments() == null ? null : (ImageBrowseParam) getArguments().getParcelable("params");
        mDraweeView = view.findViewById(R.id.zoomable_drawee_view);
        // FIT_CENTER keeps the whole image inside the view before any zoom.
        mDraweeView.setHierarchy(new GenericDraweeHierarchyBuilder(getResources())
                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                .build());
        if (mParam != null && mParam.uri != null) {
            // Passing the current controller lets Fresco reuse it; animated images start playing
            // on their own.
            mDraweeView.setController(Fresco.newDraweeControllerBuilder()
                    .setUri(mParam.uri)
                    .setOldController(mDraweeView.getController())
                    .setAutoPlayAnimations(true)
                    .build());
        }
        mDraweeView.setTapListener(new ZoomableTapListener(mDraweeView) {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Without an activity, for example after detaching, the tap finishes nothing.
                if (getActivity() != null) {
                    getActivity().finish();
                }
                // Returning true marks the tap as handled.
                return true;
            }
        });

        // The first creation fades the background in; a restored page keeps the host's opaque one.
        if (savedInstanceState == null && mBackgroundCallback != null) {
            // Made transparent first so the alpha ramp starts from nothing instead of jumping from
            // the host's opaque background.
            mBackgroundCallback.makeBackgroundTransparent();
            ValueAnimator animator = ValueAnimator.ofInt(0, 255);
            animator.setDuration(TRANSITION_DURATION);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Checked each frame because the host can clear the callback while the fade
                    // runs.
                    if (mBackgroundCallback != null) {
                        mBackgroundCallback.setBackgroundAlpha((Integer) animation.getAnimatedValue());
                    }
                }
            });
            animator.start();
        }
    }

    /**
     * Fades the image and the background out, then lets the host finish without its own animation.
     * Returns false when there is no view to animate, so the host finishes at once.
     */
    public boolean startExitTransition() {
        // A repeat request reports true so the host does not finish at once while the first
        // animation is still running.
        if (mExiting) {
            return true;
        }
        // Without a view or an exit callback there is nothing to animate or nobody to finish, so
        // the caller finishes itself.
        if (mDraweeView == null || mExitCallback == null) {
            return false;
        }
        mExiting = true;
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
        animator.setDuration(TRANSITION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                if (mDraweeView != null) {
                    mDraweeView.setAlpha(value);
                    // Scale follows the value: at 0.5 it is 0.8 + 0.1 = 0.9, and at the end 0.8.
                    mDraweeView.setScaleX(0.8f + 0.2f * value);
                    mDraweeView.setScaleY(0.8f + 0.2f * value);
                }
                if (mBackgroundCallback != null) {
                    // Background alpha follows the value: at 0.5 it is 127, since the cast drops
                    // the .5.
                    mBackgroundCallback.setBackgroundAlpha((int) (255 * value));
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The host finishes only after the last frame, so its own closing animation never
                // overlaps this one.
                if (mExitCallback != null) {
                    mExitCallback.finishWithoutAnimation();
                }
            }
        });
        animator.start();
        return true;
    }

    public interface BackgroundCallback {
        void setBackgroundAlpha(int alpha);

        void makeBackgroundTransparent();
    }

    public interface ExitCallback {
        void finishWithoutAnimation();
    }
}
