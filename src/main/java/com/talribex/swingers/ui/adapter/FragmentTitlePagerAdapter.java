/*
 * Backs a tab pager with a list of TabItem. Each position i gives the fragment and title of
 * tabs.get(i), and tags come from the TaggedFragmentPagerAdapter scheme.
 */
package com.talribex.swingers.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.talribex.swingers.ui.base.BaseFragment;

import java.util.List;

/**
 * Pages of a tab screen, each with the title its tab shows.
 */
public class FragmentTitlePagerAdapter extends TaggedFragmentPagerAdapter {

    private final List<TabItem> tabs;

    public FragmentTitlePagerAdapter(FragmentManager fm, List<TabItem> tabs) {
        super(fm);
        this.tabs = tabs;
    }

    public static String makeTag(int index, String className) {
        // Delegates to TaggedFragmentPagerAdapter.makeTag, so callers can find a page's fragment
        // by index and class name without referring to the base class.
        return TaggedFragmentPagerAdapter.makeTag(index, className);
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the fragment stored in the TabItem each time, rather than creating a new one.
        return tabs.get(position).getFragment();
    }

    @Override
    public int getCount() {
        // A null tab list gives an empty pager, not an exception.
        return tabs == null ? 0 : tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).getTitle();
    }

    /**
     * One tab: its title and its page.
     */
    public static class TabItem {
        private final String title;
        private final BaseFragment fragment;

        public TabItem(String title, BaseFragment fragment) {
            this.title = title;
            this.fragment = fragment;
        }

        public String getTitle() {
            return title;
        }

        public BaseFragment getFragment() {
            return fragment;
        }
    }
}
