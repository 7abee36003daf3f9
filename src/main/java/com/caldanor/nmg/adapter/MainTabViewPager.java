/*
 * Backs the main tab ViewPager with a caller-supplied list of fragments, one tab per fragment. The
 * list is kept by reference, so getCount and getItem follow the caller's later changes.
 */
package com.caldanor.nmg.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MainTabViewPager extends FragmentPagerAdapter {
    private List<Fragment> fragments = new ArrayList<>();
    public MainTabViewPager(@NonNull FragmentManager fm, List<Fragment> views) {
        super(fm);
        this.fragments = views;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

}
