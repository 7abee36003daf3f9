/*
 * Scales each ViewPager page by its distance from the center: full size when centered, shrinking
 * linearly to 95% at one page away and staying there.
 */
package com.caldanor.nmg.view;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 画廊效果PageTransformer
 */
public class GalleryPageTransformer implements ViewPager.PageTransformer {


    @Override
    public void transformPage(View page, float position) {
        //做大缩小的动画
        float mSmallScale = 0.95f;
        // For example, position 0.02 gives 0.98 and position 0.5 gives max(0.95, 0.5) = 0.95.
        // Every branch below applies this same value to both axes.
        float scale = Math.max(mSmallScale, 1 - Math.abs(position));

        if (position < -1) { // [-Infinity,-1)
            //左边，看不到
            page.setScaleX(scale);
            page.setScaleY(scale);
        } else if (position < 0) { // [-1,0)
            //左滑动到中间
            page.setScaleX(scale);
            page.setScaleY(scale);
        } else if (position >= 0 && position < 1) {  // [0,1)
            //右滑动到中间
            page.setScaleX(scale);
            page.setScaleY(scale);
        } else if (position >= 1) {
            //右边看不到
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
