/*
 * Fragment that only shows the fragment_cloud_video layout. initView sets nothing up, and
 * newInstance takes no arguments.
 */
package com.caldanor.nmg.cloud.fragment;

import android.os.Bundle;

import com.caldanor.nmg.R;
import com.caldanor.nmg.base.BaseFragment;

public class FragmentCloudVideo extends BaseFragment {

    public static FragmentCloudVideo newInstance() {
        return new FragmentCloudVideo();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cloud_video;
    }

}
