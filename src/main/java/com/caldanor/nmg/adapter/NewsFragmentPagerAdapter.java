/*
 * Serves a list of news fragments with page titles to a ViewPager, and has every page recreated
 * whenever the adapter is notified of a change.
 */
package com.caldanor.nmg.adapter;

import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class NewsFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<String> titles;
    private FragmentManager fragmentManager;
    private ArrayList<Fragment> fragments;

    public NewsFragmentPagerAdapter(FragmentManager fragmentManager, ArrayList<Fragment> fragments) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
        this.fragments = fragments;
    }

    /**
     * Must be called before the pager asks for titles, with at least as many titles as there are
     * fragments, or getPageTitle fails.
     */
    public void setTitles(List<String> titles) {
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }


    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
         return super.instantiateItem(container, position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells the ViewPager that no existing page keeps its place, so
        // notifyDataSetChanged destroys and rebuilds every page.
        return POSITION_NONE;
    }
}
