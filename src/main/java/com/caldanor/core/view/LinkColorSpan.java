/*
 * Colours spanned text with the paint's link colour and turns off the underline that the
 * UnderlineSpan parent would draw.
 */
package com.caldanor.core.view;

import android.text.TextPaint;
import android.text.style.UnderlineSpan;

import androidx.annotation.NonNull;

/**
 *
 * 让TextView里可点击的文字显示为链接色，且不带下划线
 *
 */
public class LinkColorSpan extends UnderlineSpan {


    @Override

    public void updateDrawState(@NonNull TextPaint ds) {// 把对应的所有字符设置为链接色

        ds.setColor(ds.linkColor);

        ds.setUnderlineText(false);// 去除超链接的下划线

    }
}
