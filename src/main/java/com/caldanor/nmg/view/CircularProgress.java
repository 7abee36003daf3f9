/*
 * Draws an arc in two modes. While spinning, each onDraw moves the start by elapsed time times
 * rotationSpeed and grows or shrinks the sweep along a cosine curve over cycleDuration, then
 * requests another frame. When not spinning, progressAngle steps toward targetAngle set by
 * setProgress, notifies the listener with a fraction, and is drawn through easing curves.
 * Attributes are read at construction and bounds and paint are built in onSizeChanged. Window
 * visibility starts or stops spinning, and lastFrameTime carries the time between frames.
 */
package com.caldanor.nmg.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.caldanor.nmg.R;

public class CircularProgress extends View {

    private final int angleMin = 0;
    private final int angleMax = 365;

    private boolean centered = true;

    /**
     * Elapsed ms in the current grow or shrink phase; wraps by subtracting cycleDuration.
     */
    private double cyclePosition = 0.0;
    private double cycleDuration = 500.0; // in millis
    /**
     * Arc length in degrees drawn while spinning.
     */
    private float sweepAngle = 0.0f;
    /**
     * Flips each time cyclePosition wraps, alternating growing and shrinking phases.
     */
    private boolean growing = true;

    /**
     * A negative value would hold back sweep updates until it counts up to 0; it starts at 0 and
     * is reset to initialDelay (0), so updates run from the first frame.
     */
    private long startDelay = 0L;
    private final long initialDelay = 0L; // in millis

    /**
     * Preferred size in onMeasure; in centered mode size*2 - strokeWidth*2 also caps the arc
     * square.
     */
    private int size = 24;
    private int color = 0xFFAAAAAA;
    private int strokeWidth = 3;

    private Paint paint = new Paint();
    private RectF arcBounds = new RectF();
    /**
     * Degrees per second of rotation.
     */
    private float rotationSpeed = 500.0f;
    /**
     * Uptime of the previous frame; each frame's delta is measured from it.
     */
    private long lastFrameTime = 0L;
    /**
     * Start of the arc in degrees; in progress mode it is the shown progress times 360.
     */
    private float progressAngle = 0.0f;
    /**
     * Progress angle that progress mode moves toward, 0 to 360.
     */
    private float targetAngle = 0.0f;
    private boolean spinning = false;

    public interface ProgressListener {
        public void onProgress(float progress);
    }

    private ProgressListener progressListener;

    /**
     * Each value is read from the styled array by index, with the current field as the fallback.
     * resumeSpin then puts the view in spinning mode, and the array is recycled last, so it must
     * not be used afterwards.
     */
    private void applyAttributes(TypedArray a) {
        size = (int) a.getDimension(3, size);
        strokeWidth = (int) a.getDimension(
                2, strokeWidth);

        // An absent attribute keeps the field's starting value of true.
        centered = a.getBoolean(4, centered);

        /*
         * New value for the rotationSpeed. Its a multiplier to the original
		 * rotationSpeed value.
		 */
        float newRotationSpeedMultiplier = a.getFloat(
                7,
                rotationSpeed / 360.0f);
        // Passing rotationSpeed/360 as the default keeps 500 when the attribute is absent; a
        // multiplier of 2 gives 720 degrees per second.
        rotationSpeed = 360.0f * newRotationSpeedMultiplier;

        cycleDuration = a.getInt(1,
                (int) cycleDuration);

        color = a.getColor(0, color);

        resumeSpin();

        a.recycle();
    }

    private void notifyProgress() {
        if (progressListener != null) {
            // Rounds to two decimals; for example progressAngle 123 gives 100*123/360 = 34.17,
            // rounded to 34, so 0.34.
            float progress = (float) Math.round(
                    100 * progressAngle / 360.0f) / 100;
            progressListener.onProgress(progress);
        }
    }

    public CircularProgress(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyAttributes(context.obtainStyledAttributes(attrs,
                R.styleable.ProgressCircular));
    }

    public CircularProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        applyAttributes(context.obtainStyledAttributes(attrs,
                R.styleable.ProgressCircular));
    }

    private void updateBounds(int width, int height) {
        // Share the dimension
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();

        // Centered mode takes a square whose side is the smaller of the padded width, the padded
        // height and size*2 - strokeWidth*2, centers it, and insets by the stroke. Example:
        // 200x100 with no padding, size 24, stroke 3: side min(200, 100, 42) = 42, left 79, top
        // 29, arc rectangle (82, 32, 118, 68).
        if (centered) {
            int availableWidth = width - paddingLeft - paddingRight;
            int availableHeight = height - paddingBottom - paddingTop;

            int sparedDim = Math.min(availableWidth, availableHeight);
            sparedDim = Math.min(sparedDim, size * 2 - strokeWidth * 2);

            // center the spinner within our available space
            int left = paddingLeft + (availableWidth - sparedDim) / 2;

            int top = paddingTop + (availableHeight - sparedDim) / 2;

            arcBounds = new RectF(left + strokeWidth, top + strokeWidth, left
                    + sparedDim - strokeWidth, top + sparedDim - strokeWidth);
        } else {
            // Without centering the arc fills the padded area inset by the stroke, so it can be an
            // oval.
            arcBounds = new RectF(paddingLeft + strokeWidth, paddingTop
                    + strokeWidth, width - paddingRight - strokeWidth, height
                    - paddingBottom - strokeWidth);
        }
    }

    /**
     * STROKE style with round caps draws only the arc line; color and width are copied into the
     * paint only here, on size change.
     */
    private void setupPaint() {
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
    }

    /**
     * The cosine term maps cyclePosition 0..cycleDuration to 0..1. At 0, cos(π) = -1 gives 0; at
     * half, cos(1.5π) = 0 gives 0.5; at the end, cos(2π) = 1 gives 1. The motion is eased at both
     * ends.
     */
    private void updateSweep(long delta) {
        if (startDelay >= 0) {
            cyclePosition += delta;
            if (cyclePosition > cycleDuration) {
                cyclePosition -= cycleDuration;
                startDelay = initialDelay;
                growing = !growing;
            }

            double factor = cyclePosition / cycleDuration + 1.0;
            float angle = (float) Math.cos(factor * Math.PI) / 2.0f + 0.5f;

            if (growing) {
                sweepAngle = angle * (angleMax - angleMin);
            } else {
                // While shrinking, the start advances by exactly the amount the sweep lost, so the
                // arc's end stays put and it shrinks from the start.
                float val = (1.0f - angle) * (angleMax - angleMin);
                progressAngle += sweepAngle - val;
                sweepAngle = val;
            }
        } else {
            // Taking care of negative values for initial delay.
            startDelay += delta;
        }
    }

    /**
     * Keeps the current angles and only resets the time base, so the next delta excludes time
     * spent paused.
     */
    public void resumeSpin() {
        lastFrameTime = SystemClock.uptimeMillis();
        spinning = true;
        invalidate();
    }

    /**
     * Clears both angles but leaves lastFrameTime, so the next frame's delta runs from the last
     * stored time.
     */
    public void startSpin() {
        spinning = true;
        progressAngle = 0.0f;
        targetAngle = 0.0f;
        invalidate();
    }

    /**
     * Zeroing the angles makes progress mode start drawing from nothing.
     */
    public void stopSpin() {
        spinning = false;
        progressAngle = 0.0f;
        targetAngle = 0.0f;
        invalidate();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View#onDraw(android.graphics.Canvas)
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        boolean mustInvalidate = false;

        if (spinning) {
            // For example a 16 ms delta at 500 degrees per second moves the start by 8 degrees.
            long delta = (SystemClock.uptimeMillis() - lastFrameTime);
            float degrees = (delta * rotationSpeed / 1000.0f); // in degrees
            updateSweep(delta);
            progressAngle += degrees;
            if (progressAngle > 360) {
                progressAngle -= 360f;
            }
            lastFrameTime = SystemClock.uptimeMillis();
            // Subtracting 90 puts angle 0 at the top, since drawArc measures from the 3 o'clock
            // position.
            float from = progressAngle - 90;
            // drawArc's third argument is the sweep length, not an end angle.
            float to = sweepAngle + angleMin;

            // The layout editor gets a fixed 135-degree arc.
            if (isInEditMode()) {
                from = 0;
                to = 135;
            }

            canvas.drawArc(arcBounds, from, to, false, paint);
            // Spinning always requests the next frame.
            mustInvalidate = true;
        } else {
            float startAngle = progressAngle;
            float sweepAngle = 0.0f;

            mustInvalidate = false;

            // Progress moves up at rotationSpeed and is clamped with Math.min. A target below the
            // current angle is therefore reached in one frame, and a frame is requested only while
            // the two differ.
            if (startAngle != targetAngle) {
                sweepAngle = ((float) (SystemClock.uptimeMillis() - lastFrameTime)
                        / 1000) * rotationSpeed;

                progressAngle = Math.min(progressAngle + sweepAngle,
                        targetAngle);

                lastFrameTime = SystemClock.uptimeMillis();

                mustInvalidate = true;
            }

            // The listener is called only when the angle actually changed this frame.
            if (startAngle != progressAngle) {
                notifyProgress();
            }

            // the start decelerates faster than the sweep, giving an accelerating arc
            float start = (float) (1.0 - Math.pow(1.0f - progressAngle / 360.0f, 4)) * 360.0f;
            // Example at progressAngle 180: start = (1 - 0.5^4)*360 = 337.5 and sweep = (1 -
            // 0.5^2)*360 = 270. Both reach 360 when progress is full.
            float angle = (float) (1.0 - Math.pow(1.0f - progressAngle / 360.0f, 2)) * 360.0f;

            if (isInEditMode()) {
                // The editor preview shows a full circle.
                angle = 360.0f;
            }

            canvas.drawArc(arcBounds, start - 90.0f, angle, false, paint);
        }

        if (mustInvalidate) {
            invalidate();
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View#onMeasure(int, int)
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Preferred size is size plus padding; for example size 24 with 4 px padding on each side
        // gives 32.
        int width = size + getPaddingRight() + getPaddingLeft();
        int height = size + getPaddingTop() + getPaddingBottom();

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            // AT_MOST caps the preferred size, and UNSPECIFIED keeps it.
            width = Math.min(width, widthSize);
        }

        // An EXACTLY height is used as given.
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(height, heightSize);
        }

        setMeasuredDimension(width, height);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View#onSizeChanged(int, int, int, int)
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bounds and paint are rebuilt only on size change, so they must be in place before the
        // first onDraw.
        updateBounds(w, h);

        setupPaint();

        invalidate();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View#onVisibilityChanged(android.view.View, int)
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            // Resets the time base so the first delta after showing excludes time spent hidden.
            lastFrameTime = SystemClock.uptimeMillis();
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.view.View#onWindowVisibilityChanged(int)
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // Every time the window becomes visible, spinning restarts from zero and replaces any
        // progress set earlier.
        if (visibility == VISIBLE) {
            startSpin();
        } else {
            stopSpin();
        }
        super.onWindowVisibilityChanged(visibility);
    }

    /**
     * Set the progress to a specific value
     */
    public void setProgress(float progress) {
        // Leaving spinning mode resets the shown angle to 0 and reports progress 0 before the new
        // target applies.
        if (spinning) {
            progressAngle = 0.0f;
            spinning = false;
            notifyProgress();
        }

        // Values above 1 have 1 subtracted, so 1.25 becomes 0.25; negatives clamp to 0.
        if (progress > 1.0f) {
            progress -= 1.0f;
        } else if (progress < 0) {
            progress = 0;
        }

        if (progress == targetAngle) {
            return;
        }

        // When already at the target, the clock restarts so the first step doesn't include idle
        // time.
        if (progressAngle == targetAngle) {
            lastFrameTime = SystemClock.uptimeMillis();
        }

        // For example 0.5 gives 180 degrees; 2.5 becomes 1.5 above, which gives 540, clamped to
        // 360.
        targetAngle = Math.min(360.0f * progress, 360.0f);
        invalidate();
    }


}
