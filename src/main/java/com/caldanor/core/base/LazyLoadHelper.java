/*
 * Decides when a fragment's lazy data load runs: loadDataIfVisible is called only after
 * onActivityCreated has marked the helper prepared, while the fragment's user-visible hint is true
 * and the owner allows lazy loading. Configuration, visibility and activity-created events each
 * re-run that check, so the load repeats whenever it passes; release drops both references, after
 * which every check fails.
 */
package com.caldanor.core.base;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * 懒加载帮助类
 */
public class LazyLoadHelper {

    /**
     * 是否已经执行了onActivityCreated
     */
    private boolean isPrepared;

    private LazyLoadOwner owner;

    private Fragment fragment;

    public LazyLoadHelper(Fragment fragment) {
        this.fragment = fragment;
        // The fragment must itself be the LazyLoadOwner, so one object supplies both the
        // visibility hint and the load callbacks.
        if (fragment instanceof LazyLoadOwner) {
            this.owner = (LazyLoadOwner) fragment;
        } else {
            throw new IllegalArgumentException("Fragment请实现SimpleImmersionOwner接口");
        }
    }

    /**
     * 已准备好、对用户可见且允许懒加载时加载数据
     */
    private void tryLoad() {
        if (fragment != null && isPrepared && fragment.getUserVisibleHint() && owner.isLazyLoadEnabled()) {
            owner.loadDataIfVisible();
        }
    }

    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        isPrepared = true;
        tryLoad();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        tryLoad();
    }

    public void release() {
        fragment = null;
        owner = null;
    }

    /**
     * Maps hidden to the visibility hint, so show/hide transactions go through setUserVisibleHint
     * and reach tryLoad through the fragment's own override.
     */
    public void onHiddenChanged(boolean hidden) {
        if (fragment != null) {
            fragment.setUserVisibleHint(!hidden);
        }
    }

    public void onUserVisibleHintChanged(boolean isVisibleToUser) {
        tryLoad();
    }


}
