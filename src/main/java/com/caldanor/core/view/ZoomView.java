/*
 * Holds PhotoView, an image view that composes its image matrix from two parts. The base matrix
 * fits the whole drawable, centred, into the view size, and the supplementary matrix holds the
 * user's zoom and pan. Their product becomes the draw matrix. Once enableZoom() has been called,
 * touch events feed a scale detector and a gesture detector. Each change to the supplementary
 * matrix then passes through a bounds step that keeps the image's edges against the view's edges
 * before the result is drawn. A new drawable or a new view size rebuilds the base matrix and drops
 * any zoom.
 */
package com.caldanor.core.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 可缩放的图片控件。
 */
public class ZoomView {

    /**
     * The private constructor means only the nested view is ever created.
     */
    private ZoomView() {
    }

    /**
     * 图片查看控件：图片先完整居中显示；调用 enableZoom() 后支持双指缩放（1 到 4 倍）、
     * 放大后拖动、双击在原始大小与 2 倍之间切换。
     */
    public static class PhotoView extends AppCompatImageView {

        /**
         * Limit on the supplementary scale, so zoom is measured against the fitted size, not the
         * bitmap's pixels.
         */
        private static final float MAX_SCALE = 4f;

        /**
         * Fit-to-view transform, rebuilt only in updateBaseMatrix.
         */
        private final Matrix baseMatrix = new Matrix();
        /**
         * The user's zoom and pan on top of the fit; after a reset, scale 1 means "fitted".
         */
        private final Matrix suppMatrix = new Matrix();
        /**
         * Reused as the product base-then-supp, so a new Matrix is not allocated on every gesture.
         */
        private final Matrix drawMatrix = new Matrix();
        private boolean zoomEnabled = false;
        private ScaleGestureDetector scaleDetector;
        private GestureDetector gestureDetector;

        public PhotoView(Context context) {
            this(context, null);
        }

        public PhotoView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            // setImageMatrix only takes effect in MATRIX mode.
            setScaleType(ScaleType.MATRIX);
            scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    float current = getSuppScale();
                    float factor = detector.getScaleFactor();
                    // The target scale is clamped to [1, MAX_SCALE] and the step is recomputed to
                    // land on it. For example, current 3.5 and factor 1.5 would give 5.25, which
                    // is clamped to 4, so the applied factor is 4 / 3.5 ≈ 1.14.
                    float target = Math.max(1f, Math.min(MAX_SCALE, current * factor));
                    factor = target / current;
                    suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                    checkBoundsAndApply();
                    return true;
                }
            });
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    // At fitted size, drags are declined, so the image never pans while it is
                    // unzoomed.
                    if (getSuppScale() > 1f) {
                        // The distances are the old position minus the new, so negating them moves
                        // the image with the finger.
                        suppMatrix.postTranslate(-distanceX, -distanceY);
                        checkBoundsAndApply();
                        return true;
                    }
                    return false;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    // A double tap at any zoom above 1 returns to the fit. Otherwise it doubles
                    // the scale around the tap point.
                    if (getSuppScale() > 1f) {
                        suppMatrix.reset();
                    } else {
                        suppMatrix.postScale(2f, 2f, e.getX(), e.getY());
                    }
                    checkBoundsAndApply();
                    return true;
                }
            });
        }

        /**
         * 打开手势缩放
         */
        public void enableZoom() {
            zoomEnabled = true;
        }

        @Override
        public void setImageDrawable(Drawable drawable) {
            super.setImageDrawable(drawable);
            // Java runs field initializers only after the superclass constructor returns. If that
            // constructor sets a drawable, this runs while baseMatrix is still null.
            if (baseMatrix != null) {
                updateBaseMatrix();
            }
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            updateBaseMatrix();
        }

        private void updateBaseMatrix() {
            Drawable d = getDrawable();
            // Both matrices are reset, so a new image or a resize always starts unzoomed.
            baseMatrix.reset();
            suppMatrix.reset();
            // Until the view is laid out and the drawable has a positive intrinsic size, the
            // method returns without applying any matrix.
            if (d == null || getWidth() == 0 || getHeight() == 0
                    || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
                return;
            }
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, getWidth(), getHeight());
            // CENTER keeps the aspect ratio and shows the whole image. For example, a 2000×1000
            // image in a 1000×1000 view is scaled by 0.5 to 1000×500 and placed 250 from the top.
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
            applyMatrix();
        }

        private float getSuppScale() {
            float[] values = new float[9];
            suppMatrix.getValues(values);
            // Only the x scale is read. Every postScale here is uniform, so it equals the y scale.
            return values[Matrix.MSCALE_X];
        }

        /**
         * 放大后不让图片边缘离开控件边缘；图片比控件小的方向上居中
         */
        private void checkBoundsAndApply() {
            Drawable d = getDrawable();
            if (d != null) {
                // The rectangle is mapped through the full current transform, so the checks below
                // see the image where it is actually drawn.
                drawMatrix.set(baseMatrix);
                drawMatrix.postConcat(suppMatrix);
                RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                drawMatrix.mapRect(rect);
                float dx = 0, dy = 0;
                // If the image is no wider than the view, it is centred. For example, width 800 in
                // a 1000 view with left at 50 gives dx = 100 − 50 = 50. If it is wider, a gap on
                // the left or right is closed by moving that edge back to the view's edge.
                if (rect.width() <= getWidth()) {
                    dx = (getWidth() - rect.width()) / 2 - rect.left;
                } else if (rect.left > 0) {
                    dx = -rect.left;
                } else if (rect.right < getWidth()) {
                    dx = getWidth() - rect.right;
                }
                if (rect.height() <= getHeight()) {
                    dy = (getHeight() - rect.height()) / 2 - rect.top;
                } else if (rect.top > 0) {
                    dy = -rect.top;
                } else if (rect.bottom < getHeight()) {
                    dy = getHeight() - rect.bottom;
                }
                // The correction is added to the supplementary matrix, not just to the drawn
                // matrix, so the next gesture starts from the bounded position.
                suppMatrix.postTranslate(dx, dy);
            }
            applyMatrix();
        }

        private void applyMatrix() {
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(suppMatrix);
            setImageMatrix(drawMatrix);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (!zoomEnabled || getDrawable() == null) {
                return super.onTouchEvent(event);
            }
            // While zoomed, or with two or more fingers down, the parent is kept from
            // intercepting, so a scrolling container does not take the drag or the pinch.
            getParent().requestDisallowInterceptTouchEvent(getSuppScale() > 1f || event.getPointerCount() > 1);
            scaleDetector.onTouchEvent(event);
            gestureDetector.onTouchEvent(event);
            // Once zoom is on, every event is consumed, including taps that the default handling
            // would otherwise receive.
            return true;
        }
    }
}
