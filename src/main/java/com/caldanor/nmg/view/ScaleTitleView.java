/*
 * Makes a centered, single-line pager tab title that ends with an ellipsis and scales between
 * minScale and full size as the pager scrolls. Deselecting sets a normal typeface, and selecting
 * only delegates to the base class. With the default minScale of 1.0 no scaling is visible until
 * setMinScale lowers it.
 */
package com.caldanor.nmg.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.e.c.e.SimplePagerTitleView;

public class ScaleTitleView extends SimplePagerTitleView {
    /**
     * At 1.0 both scale formulas give 1.0 for any percent, e.g. 1.0 + 0 × enterPercent.
     */
    private float minScale = 1.0f;

    public ScaleTitleView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        setGravity(Gravity.CENTER);
        // Horizontal padding of 7.5 dp on each side, converted to whole pixels; there is no
        // vertical padding.
        final int padding = UIUtil.dip2px(context, 7.5);
        setPadding(padding, 0, padding, 0);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        super.onDeselected(index, totalCount);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        super.onEnter(index, totalCount, enterPercent, leftToRight);
        setScaleX(minScale + (1.0f - minScale) * enterPercent);
        setScaleY(minScale + (1.0f - minScale) * enterPercent);
    }

    /**
     * Only the typeface is left from an earlier state, so a title that was set to normal on
     * deselect stays normal when it is selected again.
     */
    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        super.onLeave(index, totalCount, leavePercent, leftToRight);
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
