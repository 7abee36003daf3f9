/*
 * Address wheel for province, city and district, with no behavior of its own: each constructor
 * passes straight to TextPickerView.
 */
package com.caldanor.nmg.util;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 地址选择（省 / 市 / 区）使用的文字滚轮，行为与 TextPickerView 相同
 */
public class TextPickerView2 extends TextPickerView {

    public TextPickerView2(Context context) {
        super(context);
    }

    public TextPickerView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextPickerView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
