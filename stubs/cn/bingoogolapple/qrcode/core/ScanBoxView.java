// Stand-in for BGA QRCode (cn.bingoogolapple:bga-qrcode-zbar / -core, not served; native zbar): the scan box drawn over the preview
// (a frame at topOffset, barcodeRectHeight tall, with a tip text below it).
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class ScanBoxView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mTipText = "将二维码/条码放入框内，即可自动扫描";
    private int mTipTextMargin;
    private int mTopOffset;
    private int mBarcodeRectHeight;
    private int mRectWidth;

    public ScanBoxView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        mTopOffset = (int) (90 * density);
        mRectWidth = (int) (200 * density);
        mBarcodeRectHeight = (int) (140 * density);
        mTipTextMargin = (int) (20 * density);
        mPaint.setTextSize(14 * density);
    }

    public String getTipText() {
        return mTipText;
    }

    public void setTipText(String tipText) {
        mTipText = tipText;
        invalidate();
    }

    public int getTipTextMargin() {
        return mTipTextMargin;
    }

    public void setTipTextMargin(int tipTextMargin) {
        mTipTextMargin = tipTextMargin;
        invalidate();
    }

    public int getTopOffset() {
        return mTopOffset;
    }

    public void setTopOffset(int topOffset) {
        mTopOffset = topOffset;
        invalidate();
    }

    public int getBarcodeRectHeight() {
        return mBarcodeRectHeight;
    }

    public void setBarcodeRectHeight(int barcodeRectHeight) {
        mBarcodeRectHeight = barcodeRectHeight;
        invalidate();
    }

    /**
     * Draws only a white outline of the box and the tip lines centred under it. The BGA library's
     * ScanBoxView also draws a dimmed mask around the box, corner marks and a moving scan line.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int width = Math.min(getWidth(), Math.max(mRectWidth, mBarcodeRectHeight));
        int left = (getWidth() - width) / 2;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.WHITE);
        canvas.drawRect(left, mTopOffset, left + width, mTopOffset + mBarcodeRectHeight, mPaint);
        if (mTipText != null) {
            mPaint.setStyle(Paint.Style.FILL);
            float y = mTopOffset + mBarcodeRectHeight + mTipTextMargin;
            for (String line : mTipText.split("\n")) {
                float x = (getWidth() - mPaint.measureText(line)) / 2;
                canvas.drawText(line, x, y, mPaint);
                y += mPaint.getTextSize() * 1.4f;
            }
        }
    }
}
