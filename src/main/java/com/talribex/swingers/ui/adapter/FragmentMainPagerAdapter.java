package com.talribex.swingers.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of the home screen, one fixed fragment per tab. Pages get the user visible hint, which
 * BaseFragment turns into onShownToUser / onHiddenFromUser.
 */
public class FragmentMainPagerAdapter extends FragmentPagerAdapter {

    private final ArrayList<Fragment> fragments;

    public FragmentMainPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
