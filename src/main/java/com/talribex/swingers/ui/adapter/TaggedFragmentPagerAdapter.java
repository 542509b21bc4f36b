/*
 * Gives ViewPager pages as fragments and batches every add, attach and detach into one
 * transaction, which finishUpdate commits. Each page is tagged by its index and class name, so a
 * fragment the manager already holds, whether restored or detached earlier, is attached again
 * instead of being added a second time. setPrimaryItem moves menu visibility and the user visible
 * hint to the current page only.
 */
package com.talribex.swingers.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

/**
 * Fragment pager that adds each page under a tag of its own (makeTag), so screens can find pages
 * the fragment manager restored. Pages are attached and detached, never removed, and get the user
 * visible hint when they become the current page.
 */
abstract class TaggedFragmentPagerAdapter extends PagerAdapter {

    private final FragmentManager fragmentManager;

    /**
     * Open between the first instantiateItem or destroyItem call of an update and finishUpdate;
     * null when nothing is pending.
     */
    private FragmentTransaction transaction;

    private Fragment primaryItem;

    TaggedFragmentPagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * "page:" + index + ":" + class name, e.g. "page:2:com.example.PhotoFragment".
     */
    static String makeTag(int index, String className) {
        return "page:" + index + ":" + className;
    }

    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        Fragment fragment = getItem(position);
        String tag = makeTag(position, fragment.getClass().getName());
        // A detached page or one the manager restored is found by its tag, and the fresh fragment
        // from getItem is then not used.
        Fragment restored = fragmentManager.findFragmentByTag(tag);
        if (restored != null) {
            fragment = restored;
            transaction.attach(fragment);
        } else {
            transaction.add(container.getId(), fragment, tag);
        }
        // Only the current page keeps its menu and visible hint on.
        if (fragment != primaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        // Detach keeps the fragment in the manager under its tag, so instantiateItem can find it
        // again.
        transaction.detach((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != primaryItem) {
            if (primaryItem != null) {
                primaryItem.setMenuVisibility(false);
                primaryItem.setUserVisibleHint(false);
            }
            fragment.setMenuVisibility(true);
            fragment.setUserVisibleHint(true);
            primaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            // Commits at once, so the added fragments have their views when isViewFromObject
            // compares them; clearing the field makes the next update begin a new transaction.
            transaction.commitNowAllowingStateLoss();
            transaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
