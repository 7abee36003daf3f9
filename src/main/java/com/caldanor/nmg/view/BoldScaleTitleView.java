/*
 * Makes a pager tab title bold when it is selected and normal when deselected, and scales it
 * between minScale and full size as the pager scrolls toward it or away from it.
 */
package com.caldanor.nmg.view;

import android.content.Context;
import android.graphics.Typeface;

import net.lucode.hackware.magicindicator.e.c.e.SimplePagerTitleView;

public class BoldScaleTitleView extends SimplePagerTitleView {
    private float minScale = 0.92f;

    public BoldScaleTitleView(Context context) {
        super(context);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        super.onDeselected(index, totalCount);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        super.onEnter(index, totalCount, enterPercent, leftToRight);
        // Scale rises linearly with enterPercent: 0 gives 0.92, 0.5 gives 0.96 and 1 gives 1.0.
        setScaleX(minScale + (1.0f - minScale) * enterPercent);
        setScaleY(minScale + (1.0f - minScale) * enterPercent);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        super.onSelected(index, totalCount);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        super.onLeave(index, totalCount, leavePercent, leftToRight);
        // The reverse of onEnter: leavePercent 0 keeps 1.0, 0.5 gives 0.96 and 1 shrinks to 0.92.
        setScaleX((minScale - 1.0f) * leavePercent + 1.0f);
        setScaleY((minScale - 1.0f) * leavePercent + 1.0f);
    }

    public float getMinScale() {
        return minScale;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }
}
