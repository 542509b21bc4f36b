/*
 * Builds the four titled pages of the discover tab: nearby users, nearby dynamics, friends'
 * dynamics and nearby acts. Each page is first looked up with findFragment by class and position,
 * so a fragment the system restored keeps its place.
 */
package com.talribex.swingers.ui.fragment;

import com.talribex.swingers.R;
import com.talribex.swingers.ui.adapter.FragmentTitlePagerAdapter;
import com.talribex.swingers.ui.base.BaseFragment;
import com.talribex.swingers.ui.base.BaseTabFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The discover tab of Home: nearby users, nearby dynamics, friends' dynamics and nearby acts as
 * swipeable pages. Pages restored by the fragment manager are reused.
 */
public class HomeFragment extends BaseTabFragment {

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    /**
     * The caller always constructs a fresh instance, but it is used only when findFragment returns
     * nothing for this class and index.
     */
    private <T extends BaseFragment> BaseFragment pageOf(Class<T> clz, int index, BaseFragment created) {
        T restored = findFragment(clz, index);
        return restored != null ? restored : created;
    }

    @Override
    protected List<FragmentTitlePagerAdapter.TabItem> getTabs() {
        List<FragmentTitlePagerAdapter.TabItem> tabs = new ArrayList<>();
        tabs.add(new FragmentTitlePagerAdapter.TabItem(getString(R.string.tab_nearby_users),
                pageOf(NearbyUsersFragment.class, 0, NearbyUsersFragment.newInstance())));
        // Both feeds share a class and differ only in the index passed to findFragment: 1 for
        // nearby and 2 for friends.
        tabs.add(new FragmentTitlePagerAdapter.TabItem(getString(R.string.tab_nearby_dynamics),
                pageOf(DynamicFeedFragment.class, 1, DynamicFeedFragment.newInstance(true))));
        tabs.add(new FragmentTitlePagerAdapter.TabItem(getString(R.string.tab_friend_dynamics),
                pageOf(DynamicFeedFragment.class, 2, DynamicFeedFragment.newInstance(false))));
        tabs.add(new FragmentTitlePagerAdapter.TabItem(getString(R.string.tab_nearby_acts),
                pageOf(NearbyActsFragment.class, 3, NearbyActsFragment.newInstance())));
        return tabs;
    }
}
