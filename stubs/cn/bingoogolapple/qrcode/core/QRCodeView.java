// Stand-in for BGA QRCode (cn.bingoogolapple:bga-qrcode-zbar / -core, not served; native zbar): QRCodeView, the scanner view.
// No camera is driven here (there is none on the host): startCamera shows the view without a
// preview, so nothing is spotted until a frame is given with onPreviewFrame (NV21/Y800 bytes, as a
// camera would deliver them) or a picture with decodeQRCode. While spotting, a frame that decodes
// is reported through the delegate (Delegate.onScanQRCodeSuccess), and each frame's brightness through
// Delegate.onCameraAmbientBrightnessChanged.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class QRCodeView extends RelativeLayout {

    public interface Delegate {
        void onScanQRCodeOpenCameraError();

        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);
    }

    private static final int AMBIENT_BRIGHTNESS_DARK = 60;

    protected final ScanBoxView mScanBoxView;
    protected Delegate mDelegate;
    protected BarcodeType mBarcodeType = BarcodeType.HIGH_FREQUENCY;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private boolean mCameraOpen;
    private boolean mSpotAble;
    private boolean mFlashOn;
    private Boolean mLastDark;

    public QRCodeView(Context context) {
        this(context, null);
    }

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScanBoxView = new ScanBoxView(context);
        addView(mScanBoxView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return mScanBoxView;
    }

    public boolean isCameraOpen() {
        return mCameraOpen;
    }

    public boolean isSpotting() {
        return mSpotAble;
    }

    public boolean isFlashOn() {
        return mFlashOn;
    }

    public void startCamera() {
        mCameraOpen = true;
    }

    /** Also stops spotting and hides the scan box. */
    public void stopCamera() {
        mSpotAble = false;
        mCameraOpen = false;
        mFlashOn = false;
        mScanBoxView.setVisibility(GONE);
    }

    public void startSpot() {
        mSpotAble = true;
    }

    public void stopSpot() {
        mSpotAble = false;
    }

    public void startSpotAndShowRect() {
        startSpot();
        mScanBoxView.setVisibility(VISIBLE);
    }

    /**
     * In this stub the flashlight is only a flag, set just while the camera is marked open and
     * cleared by closeFlashlight or stopCamera; the BGA view switches the camera's torch itself.
     */
    public void openFlashlight() {
        if (mCameraOpen) {
            mFlashOn = true;
        }
    }

    public void closeFlashlight() {
        mFlashOn = false;
    }

    public void onDestroy() {
        stopCamera();
        mDelegate = null;
    }

    /** Decodes the picture off the main thread and reports the text (null if none). */
    public void decodeQRCode(final Bitmap bitmap) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = bitmap == null ? null : processBitmapData(bitmap);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mDelegate != null) {
                            mDelegate.onScanQRCodeSuccess(result);
                        }
                    }
                });
            }
        }, "qrcode-decode").start();
    }

    /**
     * A camera preview frame (NV21 or Y800: the first width*height bytes are the luminance). While
     * the camera is open and spotting, a frame that decodes stops spotting and reports the text.
     */
    public void onPreviewFrame(byte[] data, int width, int height) {
        if (!mCameraOpen || data == null) {
            return;
        }
        reportBrightness(data, width, height);
        if (!mSpotAble) {
            return;
        }
        String result = processData(data, width, height);
        if (result != null && !result.isEmpty()) {
            mSpotAble = false;
            if (mDelegate != null) {
                mDelegate.onScanQRCodeSuccess(result);
            }
        }
    }

    private void reportBrightness(byte[] data, int width, int height) {
        int size = Math.min(width * height, data.length);
        if (size == 0) {
            return;
        }
        long sum = 0;
        int step = Math.max(1, size / 1000);
        int n = 0;
        for (int i = 0; i < size; i += step) {
            sum += data[i] & 0xff;
            n++;
        }
        boolean dark = sum / n < AMBIENT_BRIGHTNESS_DARK;
        if (mLastDark == null || mLastDark != dark) {
            mLastDark = dark;
            if (mDelegate != null) {
                mDelegate.onCameraAmbientBrightnessChanged(dark);
            }
        }
    }

    public void setType(BarcodeType barcodeType) {
        mBarcodeType = barcodeType;
        setupReader();
    }

    protected abstract void setupReader();

    protected abstract String processData(byte[] data, int width, int height);

    protected abstract String processBitmapData(Bitmap bitmap);
}
