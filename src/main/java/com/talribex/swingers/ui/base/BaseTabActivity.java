/*
 * Activity base that shows the tabs from getTabs in a swipeable pager with a tab strip, inside the
 * base_tab_layout content view.
 */
package com.talribex.swingers.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.talribex.swingers.R;
import com.talribex.swingers.ui.adapter.FragmentTitlePagerAdapter;
import com.talribex.swingers.ui.widget.PagerSlidingTabStrip;
import com.talribex.swingers.ui.widget.SwipeViewPager;
import com.talribex.swingers.util.ViewUtils;

import java.util.List;

public abstract class BaseTabActivity extends BaseActivity {

    @BindView(R.id.pager_tab_strip)
    PagerSlidingTabStrip mTab;

    @BindView(R.id.pager_content)
    SwipeViewPager mViewPager;

    private List<FragmentTitlePagerAdapter.TabItem> tabTitles;

    private FragmentTitlePagerAdapter pagerAdapter;

    protected abstract List<FragmentTitlePagerAdapter.TabItem> getTabs();

    private void setupPager() {
        tabTitles = getTabs();
        pagerAdapter = new FragmentTitlePagerAdapter(getSupportFragmentManager(), tabTitles);
        mViewPager.setAdapter(pagerAdapter);
        // The limit is the page count minus one, so all pages are retained rather than only the
        // neighbours: with four tabs the limit is three.
        mViewPager.setOffscreenPageLimit(pagerAdapter.getCount() - 1);
        mTab.setViewPager(mViewPager);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.base_tab_layout, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must have bound the views, because mViewPager and mTab are used right
        // after it.
        super.onCreate(savedInstanceState);
        ViewUtils.setPagerMargin(mViewPager);
        setupPager();
    }
}
