/*
 * Callbacks a fragment supplies so that ImmersionDelegate can drive its bar and lazy loading.
 */
package com.gyf.immersionbar.components;

public interface ImmersionOwner {

    void initImmersionBar();

    boolean isImmersionBarEnabled();

    void onFragmentFirstVisible();

    void onFragmentResume();

    void onFragmentPause();

    void onLazyAfterView();
}
