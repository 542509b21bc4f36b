/*
 * Shows a full-screen, swipeable pager of zoomable images built from the "params" list in the
 * launching intent, opening at the "position" extra. One ZoomableImageFragment per entry is
 * created or recovered from the fragment manager. Each fragment gets this activity as both its
 * background callback and its exit callback, so it can fade the black root background through
 * setBackgroundAlpha and close the screen through finishWithoutAnimation. TabLayout dots mirror
 * the current page but cannot be tapped. Closing first asks the visible fragment to run its exit
 * transition and finishes directly only when it declines.
 */
package com.talribex.swingers.ui.activity.photo;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.ImageBrowseParam;
import com.talribex.swingers.presenter.BasePresenter;
import com.talribex.swingers.provider.pref.MultiUserPrefs;
import com.talribex.swingers.ui.adapter.ImagePageAdapter;
import com.talribex.swingers.ui.base.BaseActivity;
import com.talribex.swingers.ui.base.BaseFragment;
import com.talribex.swingers.ui.widget.SwipeViewPager;
import com.talribex.swingers.util.DialogUtils;
import com.talribex.swingers.util.IntentUtils;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.ScreenUtils;
import com.talribex.swingers.util.ViewUtils;
import com.talribex.swingers.util.VersionUtils;
import com.talribex.swingers.util.WindowUtil;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class ZoomableImagePageActivity extends BaseActivity
        implements ZoomableImageFragment.BackgroundCallback,
        ZoomableImageFragment.ExitCallback {

    @BindView(R.id.view_pager) SwipeViewPager mViewPager;
    @BindView(R.id.tab_layout) TabLayout mTabLayout;

    private ImagePageAdapter mPagerAdapter;
    /**
     * Static, so it lives for the whole process: once it turns false, no later launch reads the
     * preference or shows the tip again until the process restarts.
     */
    private static boolean sShowTipDialog = true;

    @Override
    protected boolean shouldColorNavBar() {
        // Returning false tells BaseActivity not to tint the navigation bar, since onResume sets
        // its own colour and flags.
        return false;
    }

    @Override
    public void makeBackgroundTransparent() {
        // Starts as black with alpha 0, so setBackgroundAlpha can later fade in this same drawable
        // instead of replacing it.
        ColorDrawable drawable = new ColorDrawable(Color.BLACK);
        // mutate gives the drawable its own state, so the alpha change does not reach other
        // drawables sharing that state.
        drawable.mutate().setAlpha(0);
        getRootView().setBackground(drawable);
    }

    @Override
    protected void setupStatusBar(Bundle savedInstanceState) {
        super.setupStatusBar(savedInstanceState);
        ScreenUtils.setTransparentStatusBar(this);
    }

    @Override
    protected void initRestoreState(Bundle savedInstanceState) {
        super.initRestoreState(savedInstanceState);
        if (VersionUtils.isSdkVersion(Build.VERSION_CODES.O)) {
            IntentUtils.fixOrientation(this);
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_zoomable_image_page, container, false);
    }

    @Override
    protected ViewGroup inflateRootView(LayoutInflater inflater, Bundle savedInstanceState) {
        // Inflated with a null parent, so the returned root is not attached to any container here.
        return (ViewGroup) inflater.inflate(R.layout.activity_zoomable_image_page_root, null, false);
    }

    @Override
    public void finish() {
        // mPagerAdapter stays null when onCreate found no images, so there is no fragment to
        // animate and the activity closes with no transition.
        if (mPagerAdapter != null) {
            ZoomableImageFragment zoomableImageFrag = (ZoomableImageFragment) mPagerAdapter.getItem(mViewPager.getCurrentItem());
            // A true result means the fragment has begun its own exit animation, so the activity
            // is left open here and only the tabs are hidden.
            boolean handled = zoomableImageFrag.startExitTransition();
            if (handled) {
                ViewUtils.setVisible(mTabLayout, false);
            } else {
                // The fragment declined, so the activity finishes normally with anim_none for the
                // entering screen and the background fade-out for this one.
                super.finish();
                overridePendingTransition(R.anim.anim_none, R.anim.zoom_image_bg_fade_out);
            }
        } else {
            super.finish();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void finishWithoutAnimation() {
        // Calls super.finish directly, so the fragment's exit path does not re-enter the override
        // above and start the exit transition again.
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        ArrayList<ImageBrowseParam> dataList = intent.getParcelableArrayListExtra("params");
        int current = intent.getIntExtra("position", 0);
        // A missing or empty list closes the screen at once through finish(), which takes its
        // no-adapter branch.
        if (dataList == null || dataList.size() == 0) {
            finish();
        } else {
            if (savedInstanceState != null) {
                // On recreation the root background is set straight to opaque black (alpha 255)
                // rather than left at its starting state for a fragment to fade in.
                setBackgroundAlpha(255);
            }

            ArrayList<BaseFragment> fragList = new ArrayList<>();
            ZoomableImageFragment imageFrag;
            for (int len = dataList.size(), i = 0; i < len; i++) {
                // Fragments that the fragment manager restored are looked up by the adapter's tag
                // for index i and reused, so no duplicate is created for a page that already
                // exists.
                imageFrag = (ZoomableImageFragment) IntentUtils.findFragmentByTag(this,
                        ImagePageAdapter.makeFragmentTag(i, ZoomableImageFragment.class.getName()));
                if (imageFrag == null) {
                    imageFrag = ZoomableImageFragment.newInstance(dataList.get(i));
                }
                // Callbacks are set on every fragment, new or restored, because a restored one
                // still points to no callback from this new activity.
                imageFrag.setBackgroundCallback(this);
                imageFrag.setExitCallback(this);
                fragList.add(imageFrag);
            }

            // Clamps an out-of-range start index to the first page: with 3 images, a position of 5
            // or -1 opens page 0, while 2 opens the last page.
            int position = (current < 0 || current > fragList.size() - 1) ? 0 : current;
            mPagerAdapter = new ImagePageAdapter(getSupportFragmentManager(), fragList);
            mViewPager.setAdapter(mPagerAdapter);
            // Keeps two pages on each side of the current one alive, so nearby images stay loaded
            // while swiping.
            mViewPager.setOffscreenPageLimit(2);
            mViewPager.setCurrentItem(position);

            // The second argument lets the tabs rebuild when the adapter's data changes, and a
            // single image gets no page marker.
            mTabLayout.setupWithViewPager(mViewPager, true);
            if (fragList.size() == 1) ViewUtils.setVisible(mTabLayout, false);

            // The tabs only mark the page position and are not clickable
            View tabStrip = mTabLayout.getChildAt(0);
            // The tab strip is taken as the TabLayout's first child; if that child is not a
            // ViewGroup, the loop is skipped and the tabs stay clickable.
            if (tabStrip instanceof ViewGroup) {
                ViewGroup tabStripViewGroup = (ViewGroup) tabStrip;
                View tab;
                for (int i = 0, len = tabStripViewGroup.getChildCount(); i < len; i++) {
                    tab = tabStripViewGroup.getChildAt(i);
                    if (tab != null) {
                        tab.setClickable(false);
                    }
                }
            }

            // The stored preference is consulted only while the flag is still true, and the flag
            // then takes that value.
            if (sShowTipDialog) {
                sShowTipDialog = MultiUserPrefs.getInstance().isImageScreenshot();
            }
            if (sShowTipDialog) {
                // The listener passed here clears the preference, so once it runs the next launch
                // reads false and the tip stays hidden.
                DialogUtils.showConfirmDialog(this,
                        ResourceUtils.getString(R.string.bigimg_show_2_detail),
                        ResourceUtils.getString(R.string.dialog_cancel_v2),
                        ResourceUtils.getString(R.string.dialog_confirm),
                        ResourceUtils.getString(R.string.dialog_icon_detail),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MultiUserPrefs.getInstance().setImageScreenshot(false);
                            }
                        }, null, false);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flags are reapplied on each resume, so the layout stays fullscreen with the
        // navigation bar hidden after the user returns to this screen.
        if (VersionUtils.isAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
            // ARGB value: black at alpha 0x10 out of 0xFF, which gives a nearly transparent bar.
            getWindow().setNavigationBarColor(0x10000000);
            WindowUtil.hideNavigationBar(getWindow());
        } else if (VersionUtils.isAtLeast(Build.VERSION_CODES.KITKAT)) {
            // Older releases get fullscreen without hiding or recolouring the navigation bar.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    @Override
    public void setBackgroundAlpha(int alpha) {
        // Assumes the root background is null or a ColorDrawable, because any other drawable type
        // would fail this cast.
        ColorDrawable colorDrawable = (ColorDrawable) getRootView().getBackground();
        // With no background yet, a black one is created at the given alpha; otherwise the
        // existing one is reused and only its alpha changes, from 0 (transparent) to 255 (opaque).
        if (colorDrawable == null) {
            colorDrawable = new ColorDrawable(Color.BLACK);
            colorDrawable.mutate().setAlpha(alpha);
            getRootView().setBackground(colorDrawable);
        } else {
            colorDrawable.mutate().setAlpha(alpha);
        }
    }
}
