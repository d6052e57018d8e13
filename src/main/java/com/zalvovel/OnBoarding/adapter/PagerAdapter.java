/*
 * Feeds a ViewPager from a fixed list of fragments. The page at a position is the list element at
 * that index, and the page count is the list size.
 */
package com.zalvovel.OnBoarding.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages through the given fragments in list order.
 */
public class PagerAdapter extends FragmentPagerAdapter {

    /**
     * The caller's list is kept by reference, so the pages follow whatever that list holds.
     */
    private final List<Fragment> fragments;

    public PagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
        super(fragmentManager);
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
