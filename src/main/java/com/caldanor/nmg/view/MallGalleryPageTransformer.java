/*
 * Sets each ViewPager page's X and Y scale to max(1, 1 - |position|). Because 1 - |position| never
 * exceeds 1, every position, for example 0.5 or -2, gives a scale of 1.0.
 */
package com.caldanor.nmg.view;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 *
 * @describe 商城画廊的页面缩放
 *
 */
public class MallGalleryPageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        float scale = Math.max(1.0f, 1.0f - Math.abs(position));
        if (position < -1.0f) {
            page.setScaleX(scale);
            page.setScaleY(scale);
        } else if (position < 0.0f) {
            page.setScaleX(scale);
            page.setScaleY(scale);
        } else if (position >= 0.0f && position < 1.0f) {
            page.setScaleX(scale);
            page.setScaleY(scale);
        } else if (position >= 1.0f) {
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
