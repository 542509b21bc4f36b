/*
 * Fragment base that hosts the tabs from getTabs in a pager driven by the child fragment manager,
 * and relays its own show and hide hooks to the current tab. Views are bound in onViewCreated and
 * the pager is set up later in onActivityCreated, so setup can use mViewPager and mTab. It creates
 * no presenter.
 */
package com.talribex.swingers.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;

import com.talribex.swingers.R;
import com.talribex.swingers.presenter.BasePresenter;
import com.talribex.swingers.ui.adapter.FragmentTitlePagerAdapter;
import com.talribex.swingers.ui.widget.PagerSlidingTabStrip;
import com.talribex.swingers.ui.widget.SwipeViewPager;
import com.talribex.swingers.util.ViewUtils;

import java.util.List;

public abstract class BaseTabFragment extends BaseFragment {

    @BindView(R.id.pager_tab_strip)
    PagerSlidingTabStrip mTab;
    @BindView(R.id.pager_content)
    SwipeViewPager mViewPager;

    private FragmentTitlePagerAdapter pagerAdapter;
    private List<FragmentTitlePagerAdapter.TabItem> tabTitles;
    private FragmentManager childFragmentManager;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
    private void setupPager() {
        tabTitles = getTabs();
        pagerAdapter = new FragmentTitlePagerAdapter(getChildFragmentManager(), tabTitles);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setOffscreenPageLimit(pagerAdapter.getCount() - 1);
        mTab.setViewPager(mViewPager);
    }

    /**
     * Returns the fragment of the selected tab, or null before onActivityCreated, before the pager
     * is set up, or when the index falls outside the tab list; with three tabs, indexes 0 to 2
     * pass.
     */
    public BaseFragment getCurrentFragment() {
        if (activity == null) return null;
        if (childFragmentManager == null) {
            childFragmentManager = getChildFragmentManager();
        }
        if (childFragmentManager != null && mViewPager != null && pagerAdapter != null && tabTitles != null) {
            int item = mViewPager.getCurrentItem();
            if (item >= 0 && item <= tabTitles.size() - 1) {
                return tabTitles.get(item).getFragment();
            }
        }
        return null;
    }

    public <T extends BaseFragment> T findFragment(Class<T> clz, int index) {
        // Looks the child up by the tag makeTag builds from index and class name; no match gives
        // null, and the cast is unchecked.
        String tag = FragmentTitlePagerAdapter.makeTag(index, clz.getName());
        return (T) getChildFragmentManager().findFragmentByTag(tag);
    }

    public PagerSlidingTabStrip getTabStrip() {
        return mTab;
    }

    @Override
    public void onHiddenFromUser() {
        super.onHiddenFromUser();
        // Hiding is passed on to the current tab as onHiddenFromUser.
        BaseFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.onHiddenFromUser();
        }
    }

    @Override
    public void onShownToUser() {
        super.onShownToUser();
        // Calls before onActivityCreated stop here; the current tab then gets onVisibleChild, not
        // onShownToUser.
        if (!created) return;
        BaseFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.onVisibleChild();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupPager();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the container passed in supplies no layout parameters.
        return inflater.inflate(R.layout.today_horizontal_tabpager_layout, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewUtils.setPagerMargin(mViewPager);
    }

    protected abstract List<FragmentTitlePagerAdapter.TabItem> getTabs();

}
