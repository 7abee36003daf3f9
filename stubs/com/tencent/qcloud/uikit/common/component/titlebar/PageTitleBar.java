// Stand-in for the old TUIKit (com.tencent.qcloud.uikit, shipped as a source module, never a registry artifact):
// PageTitleBar, a title row with left, centre and right text.
package com.tencent.qcloud.uikit.common.component.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PageTitleBar extends LinearLayout {

    public enum POSITION {
        LEFT,
        CENTER,
        RIGHT
    }

    private final TextView leftTitle;
    private final TextView centerTitle;
    private final TextView rightTitle;

    public PageTitleBar(Context context) {
        this(context, null);
    }

    public PageTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        leftTitle = new TextView(context);
        centerTitle = new TextView(context);
        centerTitle.setGravity(Gravity.CENTER);
        rightTitle = new TextView(context);
        addView(leftTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(centerTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(rightTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(String title, POSITION position) {
        switch (position) {
            case LEFT:
                leftTitle.setText(title);
                break;
            case RIGHT:
                rightTitle.setText(title);
                break;
            default:
                centerTitle.setText(title);
        }
    }

    public TextView getLeftTitle() {
        return leftTitle;
    }

    public TextView getMiddleTitle() {
        return centerTitle;
    }

    public TextView getRightTitle() {
        return rightTitle;
    }
}
