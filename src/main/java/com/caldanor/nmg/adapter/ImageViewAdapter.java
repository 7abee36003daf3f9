/*
 * Serves a list of fragments to a ViewPager, one page per fragment in list order.
 */
package com.caldanor.nmg.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ImageViewAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments = new ArrayList<>();

    public ImageViewAdapter(FragmentManager fm, List<Fragment> views) {
        super(fm);
        // The caller's list is kept by reference, so later changes to it change getCount and
        // getItem.
        this.fragments = views;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

}
