/*
 * Draws a fixed number of character slots as underlines and collects digits typed on the soft
 * keyboard, so a plain View works as a one-line code or password entry. The constructor reads
 * layout and colours from styled attributes, and initPaints turns them into paints. onDraw then
 * centres each entered character over its slot's underline. onKeyDown and setCode both feed the
 * shared inputBuilder, report progress to InputListener, and hide the keyboard once inputLength
 * characters are present. setInputError switches text and lines to the error colour until it is
 * cleared.
 */
package com.caldanor.core.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import com.caldanor.core.R;

/**
 * 密码输入框
 *
 */
public class CustomInputEditText extends View {
    private final static String TAG = CustomInputEditText.class.getSimpleName();

    /**
     * Obtained in initPaints and used for the delayed show and hide of the soft keyboard.
     */
    private InputMethodManager inputMethodManager;
    private Context context;

    /*
    *有效的字符数
    */
    private int inputLength;
    /**
     * Fallback values read only inside the attrs branch of the constructor, when the matching
     * styled attribute is absent.
     */
    private int defaultLength = 4;
    private int defaultCharWidth = 100;
    private int defaultCenterSpacing = 25;
    private int defaultCharSpacing = 32;
    /*
    * 字符宽度，字符间距，中间间距
    */
    private float characterWidth, characterSpacing, centerSpacing;
    /*
    * 线条的画笔
    * 输入的内容
    */
    private Paint linePaint, inputLinePaint, textPaint, errorLinePaint;

    /*
    *  画笔宽度
    */
    private int strokeWidth;
    private int defaultStrokeWidth = 9;
    /**
     * Stroke width for empty-slot lines while focused; it is applied only through updateLineStyle.
     */
    private int focusedStrokeWidth = 9;

    /*
    *  普通/输入时的线条颜色,输入错误时的线条颜色
    */
    private int lineColor, inputLineColor, focusedLineColor, errorLineColor;
    /**
     * Set in the constructor and used as the fallback for all three line colours.
     */
    private int defaultColor;

    /*
    * 文本尺寸、颜色
    */
    private float textSize;
    private int defaultTextSize;
    private int textColor;
    private int defaultTextColor;

    /*
    * lineY-输入前的线条的Y位置
    * textBaseline-输入时文本的Y位置
    * 输入的文本
    */
    private float lineY, textBaseline;
    /**
     * Holds the entered characters and is shared by onKeyDown, setCode, setInputStr and onDraw;
     * only the first two cap it at inputLength.
     */
    private StringBuilder inputBuilder;

    /*
    * 输入错误时，输入的线条、文本使用错误颜色
    */
    private boolean inputError;

    /*
    * 为true时不随焦点变化切换线条样式
    */
    private boolean fromSingleLineWindow;

    /**
     * Delegates to the three-argument constructor, then runs initPaints a second time, which
     * rebuilds the paints and replaces inputBuilder with a new empty one.
     */
    public CustomInputEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initPaints(context);
    }

    public CustomInputEditText(Context context, AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // focusedLineColor comes from the same resource and has no attribute of its own.
        defaultColor = getResources().getColor(R.color.color_DEDEDE);// 设置默认的线染色
        focusedLineColor = getResources().getColor(R.color.color_DEDEDE);
        // Passed to getDimension as the fallback, so 20 is taken as pixels, not scaled units.
        defaultTextSize = 20;
        defaultTextColor = Color.GRAY;

        inputError = false;
        // Without attributes, inputLength, the sizes and the colours stay 0, and
        // fromSingleLineWindow stays false.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    R.styleable.CustomInputEditText);
            inputLength = typedArray.getInt(
                    R.styleable.CustomInputEditText_inputLength, defaultLength);

            // getDimension converts XML values to pixels, while the int fallbacks are already
            // taken as pixels.
            characterWidth = typedArray.getDimension(
                    R.styleable.CustomInputEditText_characterWidth,
                    defaultCharWidth);
            centerSpacing = typedArray.getDimension(
                    R.styleable.CustomInputEditText_centerSpacing,
                    defaultCenterSpacing);
            characterSpacing = typedArray.getDimension(
                    R.styleable.CustomInputEditText_characterSpacing,
                    defaultCharSpacing);

            strokeWidth = typedArray.getInt(
                    R.styleable.CustomInputEditText_customStrokeWidth,
                    defaultStrokeWidth);
            lineColor = typedArray.getColor(
                    R.styleable.CustomInputEditText_customLineColor,
                    defaultColor);
            inputLineColor = typedArray.getColor(
                    R.styleable.CustomInputEditText_customInputLineColor,
                    defaultColor);
            errorLineColor = typedArray.getColor(
                    R.styleable.CustomInputEditText_customErrorLineColor,
                    defaultColor);

            textSize = typedArray.getDimension(
                    R.styleable.CustomInputEditText_customTextSize,
                    defaultTextSize);
            textColor = typedArray.getColor(
                    R.styleable.CustomInputEditText_customTextColor,
                    defaultTextColor);

            // Defaults to true, so an inflated view keeps a single line style regardless of focus
            // unless the attribute is set to false.
            fromSingleLineWindow = typedArray.getBoolean(
                    R.styleable.CustomInputEditText_isFromSingleLineWindow, true);

        }

        // Must run after the attributes are read, because it copies lineColor, inputLineColor,
        // errorLineColor, strokeWidth and inputLength into the paints and the builder.
        initPaints(context);

        // Each focus change restyles only the lines of empty slots.
        if (!fromSingleLineWindow) {
            setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    updateLineStyle(hasFocus);
                }
            });
        }
    }

    /**
     * Switches linePaint between focusedLineColor with focusedStrokeWidth and lineColor with
     * strokeWidth, then redraws; inputLinePaint and errorLinePaint stay unchanged.
     */
    private void updateLineStyle(boolean hasFocus) {
        if (hasFocus) {
            linePaint.setColor(focusedLineColor);
            linePaint.setStrokeWidth(focusedStrokeWidth);
        } else {
            linePaint.setColor(lineColor);
            linePaint.setStrokeWidth(strokeWidth);
        }
        invalidate();
    }

    /**
     * Builds the four paints from the current attribute fields and makes the view focusable by
     * touch so it can take key events; inputBuilder is recreated empty each time this runs.
     */
    private void initPaints(Context context) {
        this.context = context;
        setFocusableInTouchMode(true);
        inputMethodManager = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // The capacity is only a size hint and does not cap the content.
        inputBuilder = new StringBuilder(inputLength);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(strokeWidth);

        inputLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        inputLinePaint.setColor(inputLineColor);
        inputLinePaint.setStrokeWidth(strokeWidth);

        errorLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        errorLinePaint.setColor(errorLineColor);
        errorLinePaint.setStrokeWidth(strokeWidth);
    }

    /**
     * Hides the keyboard 100 ms later, and only when the input method is currently serving this
     * view.
     */
    public void hideSoftInput() {
        if (inputMethodManager != null && inputMethodManager.isActive(this)) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
                }
            }, 100);

        }
    }

    public void setCharacterSizes(int width, int spacing) {
        characterSpacing = width;
        characterWidth = spacing;
        invalidate();
    }

    /**
     * After 100 ms, tells the input method the view was clicked and asks it to show the keyboard
     * for this view.
     */
    public void showSoftInput() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                inputMethodManager.viewClicked(CustomInputEditText.this);
                inputMethodManager.showSoftInput(CustomInputEditText.this, 0);
            }
        }, 100);
    }

    public InputListener getInputListener() {
        return inputListener;
    }

    /**
     * @return input
     */
    public String getInputStr() {
        return inputBuilder.toString();
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Requests a numeric keyboard; the digits then arrive in onKeyDown.
        outAttrs.inputType = InputType.TYPE_CLASS_NUMBER;
        return super.onCreateInputConnection(outAttrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // When no width was set, spreads the free width over the slots once and keeps the result.
        // Example: width 600, no padding, centerSpacing 25, 4 slots and spacing 32 give (600 - 25
        // - 128) / 4 = 111.75.
        if (0 == characterWidth) {
            characterWidth = (getWidth() - getPaddingLeft() - getPaddingRight()
                    - centerSpacing - inputLength * characterSpacing)
                    / inputLength;
        }

        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float textHeight = fm.bottom - fm.top;
        // Centres the text box vertically. With height 100, top -30 and bottom 8, the box is 38
        // tall and the baseline is 100 - 31 - 8 = 61; it is computed once and reused.
        if (0 == textBaseline) {
            textBaseline = getHeight() - (getHeight() - textHeight) / 2
                    - fm.bottom; //  textHeight 这个会影响到底部
        }
        // Underlines sit on the bottom edge; like the baseline, this is cached after the first
        // draw, so later size changes do not move it.
        if (0 == lineY) {
            lineY = getHeight();
        }

        // Each character is drawn alone at its slot start plus half a width; with width 100 and
        // spacing 32, slot 1 is centred at 132 + 50 = 182.
        if (inputBuilder.length() > 0) {
            // In error state the text also takes errorLineColor.
            if (inputError) {
                textPaint.setColor(errorLineColor);
            } else {
                textPaint.setColor(textColor);
            }
            char chars[] = getInputStr().toCharArray();
            for (int i = 0; i < chars.length; i++) {
                canvas.drawText(chars,
                        i,
                        1,
                        (int) ((characterWidth + characterSpacing) * i
                                + characterWidth / 2),
                        (int) textBaseline, textPaint);
            }
        }
        // Underlines are drawn only while the content fits, so a longer string from setInputStr
        // shows no lines.
        if (inputBuilder.length() <= inputLength) {
            for (int i = 0; i < inputLength; i++) {
                // An error marks every slot; otherwise filled slots use inputLinePaint and the
                // rest use linePaint.
                if (inputError) {
                    canvas.drawLine((int) ((characterWidth + characterSpacing) * i), lineY, (int) ((characterWidth + characterSpacing) * i)
                            + characterWidth, lineY, errorLinePaint);
                } else {
                    if (i < inputBuilder.length()) {
                        canvas.drawLine((int) ((characterWidth + characterSpacing) * i), lineY, (int) ((characterWidth + characterSpacing) * i)
                                + characterWidth, lineY, inputLinePaint);
                    } else {
                        canvas.drawLine((int) ((characterWidth + characterSpacing) * i), lineY, (int) ((characterWidth + characterSpacing) * i)
                                + characterWidth, lineY, linePaint);
                    }
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 删除最后一位
        if (KeyEvent.KEYCODE_DEL == keyCode && inputBuilder.length() > 0) {
            inputBuilder.deleteCharAt(inputBuilder.length() - 1);
            invalidate();
        }

        // 数字键追加一位
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9
                && inputBuilder.length() < inputLength) {
            // The key's offset from KEYCODE_0 is appended as an int, so KEYCODE_7 adds the
            // character 7; digits are ignored once the builder is full.
            inputBuilder.append(keyCode - KeyEvent.KEYCODE_0);
            invalidate();
        }

        // Every key except Back reports state, even a key that changed nothing: a full builder
        // hides the keyboard and signals completion, otherwise onInputChanged fires.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            if (inputBuilder.length() >= inputLength) {
                hideSoftInput();
                if (inputListener != null) {
                    inputListener.onInputCompleted();
                    invalidate();
                }
            } else {
                if (inputListener != null) {
                    inputListener.onInputChanged();
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void setCode(String code) {
        // A null or empty code does nothing, not even a callback.
        if (TextUtils.isEmpty(code)) return;

        // Mirrors onKeyDown for each character but accepts any character. Example: length 4, an
        // empty builder and code 123456 append 1 to 4, fire onInputChanged three times, then fire
        // onInputCompleted once and stop.
        for (int i = 0; i < code.length(); i++) {

            /**
             * Equal to onKeyDown;
             */
            if (inputBuilder.length() < inputLength) {
                inputBuilder.append(String.valueOf(code.charAt(i)));
                invalidate();
            }


            // If the builder was already full, the first pass appends nothing but still reports
            // completion before breaking.
            if (inputBuilder.length() >= inputLength) {
                hideSoftInput();
                if (inputListener != null) {
                    inputListener.onInputCompleted();
                    invalidate();
                }
                break;
            } else {
                if (inputListener != null) {
                    inputListener.onInputChanged();
                }
            }

        }
    }

    public void setInputError(boolean error) {
        // Stays set until it is cleared with false; onDraw reads it for both text and line
        // colours.
        this.inputError = error;
        invalidate();
    }

    /*
     * 输入完成与输入变化的回调
     */
    public interface InputListener {
        /**
         * Fires when the length reaches inputLength, from onKeyDown or setCode.
         */
        void onInputCompleted();

        /**
         * Fires after each key other than Back, or after each setCode character, while the length
         * is still short of inputLength.
         */
        void onInputChanged();
    }

    public void setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }

    /**
     * May be null; every callback site checks it first.
     */
    public InputListener inputListener;

    /**
     * set input characters
     *
     * @param str
     */
    public void setInputStr(String str) {
        // Replaces the content without the length cap and without any listener callback.
        if (inputBuilder.length() > 0) {
            inputBuilder.delete(0, inputBuilder.length());
        }
        inputBuilder.append(str);
        invalidate();
    }
}
