/*
 * Draws a banner page indicator as a row of filled circles, with the current page shown as a wider
 * rounded bar. The constructor reads colors, radii and spacing from styled attributes or derives
 * defaults. The two size methods report how much area the row needs. onDraw combines that size
 * with the gravity flags to find where the row starts, then walks the pages left to right,
 * advancing by each shape's width plus the spacing.
 */
package com.caldanor.nmg.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.caldanor.nmg.R;
import com.kelin.banner.view.BannerIndicator;

/**
 * 类描述：椭圆形的指示器
 */
public class OvalBannerIndicator extends BannerIndicator {

    /**
     * Radius of an unselected circle in pixels. pointDiameter holds twice this value truncated to
     * int, and the setters keep the two in step.
     */
    private float pointRadius;

    /**
     * Half the height of the selected bar; the bar is drawn eight of these wide.
     */
    private float selectedPointRadius;

    private int pointDiameter;

    private int selectedPointDiameter;

    /**
     * Gap in pixels added after every shape while drawing; it stays zero when no attributes were
     * given.
     */
    private float pointSpacing;

    /**
     * Default unselected color is white at half alpha (0x80); the selected color below is opaque
     * white.
     */
    @ColorInt
    private int pointColor = 0x80FFFFFF;

    @ColorInt
    private int selectedPointColor = 0xFFFFFFFF;

    public OvalBannerIndicator(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OvalBannerIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The shared paint is set to fill with a hairline stroke, so every shape drawn below is
        // solid.
        Paint paint = getPaint();
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);

        // Without attributes no TypedArray is obtained, and every value below falls back to a
        // derived default.
        TypedArray ta = attrs == null ? null : context.obtainStyledAttributes(attrs, R.styleable.PointIndicatorView);
        // Default radius is 3dp in pixels, rounded: at densityDpi 480 this is 480 / 160 * 3 + 0.5
        // = 9.5, truncated to 9.
        float pointRadius = (int) (getResources().getDisplayMetrics().densityDpi / 160F * 3f + 0.5f);

        int pointDiameter = 0, selectedPointDiameter = 0;
        float pointSpacing = 0, selectedPointRadius = 0;
        if (ta != null) {
            // Styleable indices are read as 0 color, 1 radius, 2 spacing, 3 selected color and 4
            // selected radius. A missing selected radius copies the unselected one.
            pointColor = ta.getColor(0, pointColor);
            selectedPointColor = ta.getColor(3, selectedPointColor);
            pointRadius = ta.getDimension(1, pointRadius);
            pointDiameter = (int) (pointRadius * 2);
            selectedPointRadius = ta.getDimension(4, pointRadius);
            selectedPointDiameter = (int) (selectedPointRadius * 2);
            // Missing spacing defaults to the smaller diameter; for example, radius 9 on both
            // gives diameters 18 and spacing 18.
            pointSpacing = ta.getDimension(2, Math.min(pointDiameter, selectedPointDiameter));
            ta.recycle();
        }
        this.pointRadius = pointRadius;
        // A zero diameter, from the no-attributes path or a radius under 0.5, is recomputed from
        // the radius. A zero selected radius falls back to the unselected radius.
        this.pointDiameter = pointDiameter != 0 ? pointDiameter : ((int) (pointRadius * 2));
        this.selectedPointRadius = selectedPointRadius != 0 ? selectedPointRadius : pointRadius;
        this.selectedPointDiameter = selectedPointDiameter != 0 ? selectedPointDiameter : ((int) (this.selectedPointRadius * 2));
        this.pointSpacing = pointSpacing;
    }

    @Override
    protected int getContentHeight() {
        return Math.max(selectedPointDiameter, pointDiameter);
    }

    @Override
    protected int getContentWidth() {
        // Counts one diameter per unselected page, four selected diameters for the bar and one
        // spacing between each pair. With 3 pages, diameters 18 and spacing 18 this gives 2*18 +
        // 72 + 36 = 144.
        return (getTotalCount() - 1) * pointDiameter + selectedPointDiameter * 4 + (int) ((getTotalCount() - 1) * pointSpacing);
    }

    @SuppressLint("RtlHardcoded")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int paddingTop = getPaddingTop();
        int paddingLeft = getPaddingLeft();
        int width = getWidth();
        int contentWidth = getContentWidth();
        int height = getHeight();
        int contentHeight = getContentHeight();

        // paddingLeft becomes the x where the first shape starts; LEFT, or no horizontal flag at
        // all, keeps the plain left padding.
        if (hasGravity(Gravity.LEFT)) {
            // nothing
        } else if (hasGravity(Gravity.RIGHT)) {
            paddingLeft = paddingLeft + (width - contentWidth);
        } else if (hasGravity(Gravity.CENTER_HORIZONTAL)) {
            paddingLeft = paddingLeft + ((width - contentWidth) >>> 1) - getPaddingRight();
        }

        int offsetTop;
        // offsetTop is the y of the row's center line, around which both bar and circles are
        // drawn. With no vertical flag the row sits at the top.
        if (hasGravity(Gravity.TOP)) {
            offsetTop = paddingTop + (contentHeight >>> 1);
        } else if (hasGravity(Gravity.BOTTOM)) {
            offsetTop = height - getPaddingBottom() - (contentHeight >>> 1);
        } else if (hasGravity(Gravity.CENTER_VERTICAL)) {
            offsetTop = (height >>> 1) - getPaddingBottom() + paddingTop;
        } else {
            offsetTop = paddingTop + (contentHeight >>> 1);
        }

        for (int i = 0; i < getTotalCount(); i++) {
            int diameter;

            // The current page is a rounded rect 2r tall and 8r wide with fixed 20px corner radii,
            // and diameter records that width for the advance below.
            if (i == getCurPosition()) {
                // draw selected point
                float selectedPointRadius = this.selectedPointRadius;
                getPaint().setColor(selectedPointColor);
                diameter = (int) (selectedPointRadius * 8);
                canvas.drawRoundRect(new RectF(paddingLeft, offsetTop - selectedPointRadius, paddingLeft + selectedPointRadius * 8, offsetTop + selectedPointRadius), 20, 20, getPaint());

            } else {
                // draw point
                float pointRadius = this.pointRadius;
                diameter = pointDiameter;
                getPaint().setColor(pointColor);
                // Centered one radius right of the current x, so the circle spans exactly
                // pointDiameter.
                canvas.drawCircle(paddingLeft + pointRadius, offsetTop, pointRadius, getPaint());
            }

            // Moves by the shape's width plus spacing, truncating to int at each step.
            paddingLeft = (int) (paddingLeft + (diameter + pointSpacing));
        }
    }

    public void setPointColor(@ColorInt int pointColor) {
        this.pointColor = pointColor;
    }

    public void setPointRadius(float pointRadius) {
        // Keeps the diameter used for layout and advance in step with the new radius.
        this.pointRadius = pointRadius;
        this.pointDiameter = (int) (pointRadius * 2);
    }

    public void setPointSpacing(float pointSpacing) {
        this.pointSpacing = pointSpacing;
    }

    public void setSelectedPointColor(@ColorInt int selectedPointColor) {
        this.selectedPointColor = selectedPointColor;
    }

    public void setSelectedPointRadius(float selectedPointRadius) {
        // Keeps the diameter used by getContentHeight and getContentWidth in step with the new
        // radius.
        this.selectedPointRadius = selectedPointRadius;
        this.selectedPointDiameter = (int) (selectedPointRadius * 2);
    }
}
