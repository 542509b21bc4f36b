package com.talribex.swingers.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.talribex.swingers.ui.base.BaseFragment;

import java.util.ArrayList;

/**
 * Pages of the image browser, one fragment per image. makeFragmentTag gives the tag a restored
 * page is found under.
 */
public class ImagePageAdapter extends TaggedFragmentPagerAdapter {

    private final ArrayList<BaseFragment> fragments;

    public ImagePageAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    public static String makeFragmentTag(int index, String className) {
        return makeTag(index, className);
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
