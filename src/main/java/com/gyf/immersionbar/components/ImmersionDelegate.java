/*
 * Drives an ImmersionOwner fragment's lazy-load and bar callbacks from lifecycle events forwarded
 * by the fragment. The stored user-visible hint gates most calls. isCreated, isViewCreated and
 * isLazyLoaded make onLazyAfterView and onFragmentFirstVisible fire at most once each.
 * onHiddenChanged maps show and hide to resume and pause, and after onDestroy every method returns
 * without calling the owner.
 */
package com.gyf.immersionbar.components;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class ImmersionDelegate {
    private ImmersionOwner owner;
    private Fragment fragment;
    private boolean isCreated;
    private boolean isViewCreated;
    private boolean isLazyLoaded;

    /**
     * Throws IllegalArgumentException unless the fragment implements ImmersionOwner.
     */
    public ImmersionDelegate(Fragment fragment) {
        this.fragment = fragment;
        if (fragment instanceof ImmersionOwner) {
            owner = ((ImmersionOwner) fragment);
        } else {
            throw new IllegalArgumentException("Fragment请实现ImmersionOwner接口");
        }
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        isCreated = true;
        // Only a fragment that is visible at creation initialises the bar and gets its
        // first-visible call here; otherwise these wait for onHiddenChanged.
        if (fragment != null && fragment.getUserVisibleHint()) {
            if (owner.isImmersionBarEnabled()) {
                owner.initImmersionBar();
            }
            if (!isLazyLoaded) {
                owner.onFragmentFirstVisible();
                isLazyLoaded = true;
            }
        }
    }

    public void onViewCreated(@Nullable Bundle savedInstanceState) {
        if (fragment != null && fragment.getUserVisibleHint()) {
            if (!isViewCreated) {
                owner.onLazyAfterView();
                isViewCreated = true;
            }
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (fragment != null && fragment.getUserVisibleHint()) {
            if (owner.isImmersionBarEnabled()) {
                owner.initImmersionBar();
            }
            owner.onFragmentResume();
        }
    }

    public void onDestroy() {
        fragment = null;
        owner = null;
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (fragment != null) {
            // The hint is stored as passed. Every getUserVisibleHint
            // check in this class reads that stored value.
            fragment.setUserVisibleHint(isVisibleToUser);
        }
    }

    public void onPause() {
        // Pauses the owner whether or not the fragment is visible, unlike onResume.
        if (fragment != null) {
            owner.onFragmentPause();
        }
    }

    public void onResume() {
        if (fragment != null && fragment.getUserVisibleHint()) {
            owner.onFragmentResume();
        }
    }

    public void onHiddenChanged(boolean hidden) {
        if (fragment != null) {
            // Hiding sets the hint to false, so later onResume and onConfigurationChanged calls
            // skip the owner until the fragment is shown again.
            fragment.setUserVisibleHint(!hidden);
            if (fragment.getUserVisibleHint()) {
                // onLazyAfterView can fire here even before onCreate has run; the bar and resume
                // steps still wait for isCreated.
                if (!isViewCreated) {
                    owner.onLazyAfterView();
                    isViewCreated = true;
                }
                if (isCreated) {
                    if (fragment.getUserVisibleHint()) {
                        if (owner.isImmersionBarEnabled()) {
                            owner.initImmersionBar();
                        }
                        if (!isLazyLoaded) {
                            owner.onFragmentFirstVisible();
                            isLazyLoaded = true;
                        }
                        owner.onFragmentResume();
                    }
                }
            } else {
                // Pause is sent only once onCreate has run.
                if (isCreated) {
                    owner.onFragmentPause();
                }
            }
        }
    }
}
