/*
 * Pages grouped health mall items, creating one fragment per group.
 */
package com.caldanor.nmg.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.caldanor.nmg.bean.HealthMallItemBean;
import com.caldanor.nmg.ui.fragment.HealthMallFunFragment;

import java.util.ArrayList;
import java.util.List;

public class HealthMallFunctionViewPager extends FragmentPagerAdapter {

    private List<ArrayList<HealthMallItemBean>> pages;

    @Override
    public int getCount() {
        // A null `pages` list gives zero pages.
        return pages == null ? 0 : pages.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Creates a new fragment holding the group at this position.
        return HealthMallFunFragment.newInstance(pages.get(position));
    }

    protected HealthMallFunctionViewPager() {
        super(null);
    }
}
