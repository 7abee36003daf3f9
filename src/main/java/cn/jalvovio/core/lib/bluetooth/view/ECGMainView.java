/*
 * Lays out ECG strips in a grid of count columns, filling each row left to right before starting
 * the next. Each setData call builds a new ECGView and appends it as a child. onMeasure then
 * measures every child with unconstrained specs, so each reports its own fixed size, and onLayout
 * places the children in the same rows.
 */
package cn.jalvovio.core.lib.bluetooth.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

public class ECGMainView extends LinearLayout{
    /**
     * Columns per row. Both onMeasure and onLayout wrap after this many children, and onMeasure
     * multiplies it by 276 to get its width.
     */
    private int count=6;  //每行多少个
    private Context context;
    @Override
    protected void onLayout(boolean b, int left, int top, int right, int bottom) {
        int childCount = getChildCount();
        int row=1;
        int cl=0,ct=0,cr=0;
        for (int i=0;i<childCount;i++){
            View childAt = getChildAt(i);
            int measuredWidth = childAt.getMeasuredWidth();
            int measuredHeight = childAt.getMeasuredHeight();
            cr+=measuredWidth;
            // Every count-th child after the first opens a new row, so with count 6 children 0–5
            // share row 1 and child 6 starts row 2 at the left edge.
            if (i%count==0&&i!=0){
                row++;
                cl=0;
                cr=measuredWidth;
            }
            // Bottom edge of the current row, taken from this child's own height. Rows line up
            // only when all children are equally tall, as ECGView instances are at 401 pixels.
            ct=measuredHeight*row;
            if (i==0){
                childAt.layout(cl,ct-measuredHeight,cr,ct);
            }else{
                childAt.layout(cr-measuredWidth,ct-measuredHeight,cr,ct);
            }
        }
    }

    public ECGMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
    }

    public ECGMainView(Context context) {
        super(context);
        this.context=context;
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //宽
        int sizeWidth = (int) (276*count);
        int childCount = getChildCount();
        //高
        int sizeHeight = 0;
        int high=1;
        for (int i=0;i<childCount;i++){
            View childAt = getChildAt(i);
            // Zero specs are UNSPECIFIED, which lets each child pick its own size.
            childAt.measure(0,0);
            int measuredWidth = childAt.getMeasuredWidth();
            int measuredHeight = childAt.getMeasuredHeight();
            if (i%count==0&&i!=0){//判断是否大于一行
                high++;
            }
            // Height is rows times the last child's height, so 7 strips of 401 give 2 rows and 802
            // pixels. With no children it stays 0.
            sizeHeight=measuredHeight*high;
        }
        setMeasuredDimension(sizeWidth, sizeHeight);
    }
    //设置显示自定义控件
    public void setData(List<Float> ecgData,int ecgDataMax,float ecgDataSize){
        ECGView ecgView =new ECGView(context);
        ecgView.setEcgDataMax(ecgDataMax);
        ecgView.setData(ecgData);
        ecgView.setEcgDataSize(ecgDataSize);
        addView(ecgView);
    }
}
