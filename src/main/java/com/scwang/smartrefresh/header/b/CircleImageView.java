/*
 * Draws a filled circle of one color as the view's background, with a shadow around it. On API 21
 * and later the shadow comes from view elevation. Before that, an OvalShadow shape paints a radial
 * gradient ring, and the view gets padding plus mShadowRadius of extra measured size on each side.
 * The shape rebuilds its gradient whenever it is resized.
 */
package com.scwang.smartrefresh.header.b;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

/**
 * 圆形背景渐变阴影图
 * Circle view with shadow/gradient
 */
@SuppressLint("ViewConstructor")
public class CircleImageView extends ImageView {

    /**
     * Shadow radius in pixels, written in the constructor and again, with the same value, by
     * OvalShadow.
     */
    int mShadowRadius;


    public CircleImageView(Context context, int color) {
        super(context);
        final float density = getResources().getDisplayMetrics().density;//系统屏幕密度
        // The cast truncates: at density 2 the offset is 3 px, at density 3 it is 5 px.
        final int shadowYOffset = (int) (density * 1.75f);
        final int shadowXOffset = (int) (density * 0.0f);
        // Shadow radius in pixels, 3.5 dp. At density 2 that is 7 px.
        mShadowRadius = (int) (density * 3.5f);

        //画正圆背景
        ShapeDrawable circle;
        // API 21 and later use elevation for the shadow. Older versions draw it with a software
        // shadow layer and a radial gradient.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            circle = new ShapeDrawable(new OvalShape());
            // An elevation of 4 dp (8 px at density 2) lets the system draw the shadow.
            this.setElevation(4 * density);
        } else {
            OvalShape oval = new OvalShadow(mShadowRadius);
            circle = new ShapeDrawable(oval);
            // setShadowLayer on a shape needs a software layer on those older versions.
            setLayerType(View.LAYER_TYPE_SOFTWARE, circle.getPaint());
            circle.getPaint().setShadowLayer(mShadowRadius, shadowXOffset, shadowYOffset,
                    0x1E000000);
            // Padding equal to the shadow radius keeps the image inside the shadow ring.
            final int padding = mShadowRadius;
            // set padding so the inner image sits correctly within the shadow
            setPadding(padding, padding, padding, padding);
        }
        // Sets the fill color on both paths; on older versions the same paint also carries the
        // shadow layer.
        circle.getPaint().setColor(color);

        // setBackground exists from API 16 on; older versions only have setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(circle);
        } else {
            setBackgroundDrawable(circle);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Starts from the size ImageView computes: with a 7 px shadow radius, a measured 40 px
        // grows to 54 px below API 21.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the older drawn shadow needs extra room, the radius on each side, so 2 * mShadowRadius is added
        // to width and height.
        if (android.os.Build.VERSION.SDK_INT < 21) {
            //半径 乘以2 表示直径 宽度考虑直径 也就是 宽度 和 高度 都需要加上
            setMeasuredDimension(getMeasuredWidth() + mShadowRadius * 2, getMeasuredHeight() + mShadowRadius * 2);
        }
    }

    /**
     * 圆形阴影形状
     */
    private class OvalShadow extends OvalShape {
        //阴影画笔
        private Paint mShadowPaint = new Paint();
        //渲染属性
        private RadialGradient mRadialGradient;

        /**
         * Runs before the shape is given its size, so the gradient built here is replaced in
         * onResize with the real width.
         */
        OvalShadow(int shadowRadius) {
           //最大阴影半径
            CircleImageView.this.mShadowRadius = shadowRadius;
            //初始化渲染 径向渐变
            updateRadialGradient((int) super.rect().width());
        }

        /**
         * 创建径向渐变渲染器
         */
        private void updateRadialGradient(int width) {
            //渐变 中心位置 x  y
            float middle = width / 2f;
            //Radial 径向渐变，比如从中心向四周发散
            //末尾参数 TileMode表示如果对shader可视区域之外进行着色，该如何处理
            //CLAMP 边缘拉伸 这样才看起来是平滑过渡
            mRadialGradient = new RadialGradient(middle, middle, CircleImageView.this.mShadowRadius, new int[] { 0x3D000000, 0 },
                    null, Shader.TileMode.CLAMP);//颜色 0表示 完全透明
            // Centered on the shape's middle, the gradient fades to transparent over mShadowRadius
            // pixels, and CLAMP keeps the transparent end color beyond that radius.
            mShadowPaint.setShader(mRadialGradient);
        }

        @Override
        public void draw(Canvas canvas, Paint paint) {
            final int viewWidth = CircleImageView.this.getWidth();
            final int viewHeight = CircleImageView.this.getHeight();
            // Uses the view size rather than the shape bounds. With an 80 px wide view and a 7 px
            // radius, the gradient circle has radius 40 and the filled circle radius 33, leaving a
            // 7 px shadow ring.
            final float cx = viewWidth/2f;
            final float cy = viewHeight/2f;
            //画一个 半径 为 cx 的正圆实心
            canvas.drawCircle(cx, cy, cx, this.mShadowPaint);
            //画一个   cx 为半径(减去的部分为阴影) 减去阴影后的  正圆
            canvas.drawCircle(cx, cy, cx - CircleImageView.this.mShadowRadius, paint);
        }
        @Override
        protected void onResize(float width, float height) {
            // Rebuilds the gradient for the new width after the base shape has updated its bounds.
            super.onResize(width, height);
            //重新设置 渐变重新更具宽度
            updateRadialGradient((int) width);
        }
    }
}
