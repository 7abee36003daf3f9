/*
 * Draws a numeric text field as a row of passwordLength boxes, filling one box with a dot for each
 * typed character instead of showing the text. The constructor reads styled attributes, hides the
 * cursor and background, and builds the paints. onDraw then derives the cell width from the
 * current width and draws the border, dividers and dots in that order. Each text change reports
 * the trimmed text to an optional listener as full or not full. Reaching the length also hides the
 * soft keyboard after a short delay.
 */
package com.caldanor.nmg.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;

import com.caldanor.nmg.R;

/**
 * 描述：密码输入框，输满后回调并隐藏键盘
 **/
public class PasswordEditText extends AppCompatEditText {
    /**
     * Fixed at six; both the cell geometry in onDraw and the full check in onTextChanged use it.
     */
    private int passwordLength = 6;
    private int borderColor = Color.parseColor("#d1d2d6");
    private int padding = 1;
    private int cornerRadius = 0;
    private int highlightColor = borderColor;
    private int dotColor = Color.parseColor("#000000");
    private int lineWidth = 1;
    /**
     * Recomputed in every onDraw; the divider and dot positions depend on it, so they are only
     * meaningful once a draw has happened.
     */
    private int cellWidth;
    private int dotRadius = 4;
    private Paint borderPaint;
    private Paint dotPaint;
    private InputMethodManager inputMethodManager;
    private OnPasswordFullListener passwordFullListener;

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attributes must be read before initPaints, which copies borderColor and dotColor into
        // the paints.
        initAttributes(context, attrs);

        this.setCursorVisible(false);  //隐藏光标
        this.setInputType(InputType.TYPE_CLASS_NUMBER);
        inputMethodManager = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        this.setBackground(null);

        initPaints();

    }

    private int dpToPx(int dpValue) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                metrics);
    }

    private void drawDividers(Canvas canvas) {
        borderPaint.setStrokeWidth(lineWidth);
        for (int i = 0; i < passwordLength - 1; i++) {
            // Divider i sits after i + 1 cells and the i lines before it. With the numbers from
            // onDraw (cellWidth 97, lineWidth 3, padding 3), i = 0 gives x = 100.
            int startX = i * lineWidth + padding + cellWidth * (i + 1);
            int startY = 0;
            int stopX = startX;
            int stopY = getHeight() - padding;
            canvas.drawLine(startX, startY, stopX, stopY, borderPaint);
        }
    }

    private void drawDots(Canvas canvas) {
        dotPaint.setStyle(Paint.Style.FILL);
        // One dot per character of the raw text, filled from the leftmost cell.
        int length = getText().toString().length();
        for (int i = 0; i < length; i++) {
            // Centre of cell i uses the same offset as the dividers plus half a cell, so i = 0
            // with cellWidth 97 and padding 3 gives 3 + 48 = 51.
            int cx = (i) * lineWidth + padding + cellWidth * i + cellWidth / 2;
            int cy = getHeight() / 2;
            int radius = dotRadius;
            canvas.drawCircle(cx, cy, radius, dotPaint);
        }
    }

    private void drawBorder(Canvas canvas) {
        RectF rect = new RectF(padding, padding, getWidth() - padding, cellWidth);
        // The border stroke width comes from padding, while the dividers use lineWidth.
        borderPaint.setStrokeWidth(padding);
        borderPaint.setStyle(Paint.Style.STROKE);

        if (cornerRadius == 0) {
            canvas.drawRect(rect, borderPaint);
        } else {
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, borderPaint);
        }
    }

    public void hideKeyboard() {
        // Skipped when the input method manager is not active. The window token is read when the
        // posted task runs, 100 ms later.
        if (inputMethodManager != null && inputMethodManager.isActive()) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0); //隐藏键盘
                }
            }, 100);
        }
    }

    /**
     * Reads fixed positions in the PasswordEditText styleable array. Each fallback is the field's
     * current default, with lineWidth, dotRadius and padding first converted from dp to px; for
     * example, padding 1 dp becomes 3 px at density 3.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PasswordEditText);

        lineWidth = (int) typedArray.getDimension(4,
                dpToPx(lineWidth));
        dotRadius = (int) typedArray.getDimension(7,
                dpToPx(dotRadius));
        padding = (int) typedArray.getDimension(2,
                dpToPx(padding));
        cornerRadius = (int) typedArray.getDimension(1,
                0);
        borderColor = typedArray.getColor(0, borderColor);
        highlightColor = typedArray.getColor(3,
                highlightColor);
        dotColor = typedArray.getColor(5, dotColor);

        typedArray.recycle();
    }

    private void initPaints() {
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setDither(true);
        borderPaint.setColor(
                borderColor);

        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setDither(true);
        dotPaint.setColor(dotColor);
    }

    public void showKeyboard() {
        // Posted to run 100 ms after the call on this view's message queue.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                inputMethodManager.viewClicked(PasswordEditText.this);
                inputMethodManager.showSoftInput(PasswordEditText.this, 0);
            }
        }, 100);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: a width of 606 with padding 3, lineWidth 3 and six cells gives (606 - 6 - 15) /
        // 6 = 97 by integer division. The height is then set to 97 + 6 = 103 so each cell is
        // square.
        cellWidth = (getWidth() - 2 * padding - (passwordLength - 1) * lineWidth) / passwordLength;
        setHeight(cellWidth + 2 * padding);

        drawBorder(canvas);
        drawDividers(canvas);
        drawDots(canvas);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // The threshold counts the untrimmed text, while the listener receives the trimmed string.
        // Every change that leaves at least passwordLength characters fires onPasswordFull and
        // hides the keyboard again.
        String pwd = getText().toString().trim();
        if (getText().length() >= passwordLength) {
            hideKeyboard(); //隐藏键盘
            if (passwordFullListener != null) {
                passwordFullListener.onPasswordFull(pwd);
            }
        }else{
            if (passwordFullListener != null) {
                passwordFullListener.onPasswordNotFull(pwd);
            }
        }
    }

    public void setPasswordFullListener(OnPasswordFullListener passwordFullListener) {
        this.passwordFullListener = passwordFullListener;
    }

    public interface OnPasswordFullListener {
        void onPasswordFull(String password);

        void onPasswordNotFull(String password);
    }
}
