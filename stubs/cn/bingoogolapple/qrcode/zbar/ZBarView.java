// Stand-in for BGA QRCode (cn.bingoogolapple:bga-qrcode-zbar / -core, not served; native zbar): zbar.ZBarView, a QRCodeView that decodes
// with the ZBar ImageScanner (itself a stand-in decoding with zxing).
package cn.bingoogolapple.qrcode.zbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ZBarView extends QRCodeView {

    private ImageScanner mScanner;
    private List<BarcodeFormat> mCustomFormats;

    public ZBarView(Context context) {
        this(context, null);
    }

    public ZBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupReader();
    }

    public void setType(BarcodeType barcodeType, List<BarcodeFormat> customFormats) {
        mCustomFormats = customFormats;
        setType(barcodeType);
    }

    @Override
    protected void setupReader() {
        mScanner = new ImageScanner();
        mScanner.setConfig(0, Config.X_DENSITY, 3);
        mScanner.setConfig(0, Config.Y_DENSITY, 3);
        mScanner.setConfig(0, Config.ENABLE, 0);
        for (BarcodeFormat format : formats()) {
            mScanner.setConfig(format.getId(), Config.ENABLE, 1);
        }
    }

    private List<BarcodeFormat> formats() {
        switch (mBarcodeType) {
            case ONE_DIMENSION:
                return Arrays.asList(BarcodeFormat.PARTIAL, BarcodeFormat.EAN8, BarcodeFormat.UPCE,
                        BarcodeFormat.UPCA, BarcodeFormat.EAN13, BarcodeFormat.ISBN13, BarcodeFormat.I25,
                        BarcodeFormat.DATABAR_EXP, BarcodeFormat.CODABAR, BarcodeFormat.CODE39, BarcodeFormat.PDF417,
                        BarcodeFormat.CODE93, BarcodeFormat.CODE128);
            case TWO_DIMENSION:
                return Arrays.asList(BarcodeFormat.PDF417, BarcodeFormat.QRCODE);
            case ONLY_QR_CODE:
                return Collections.singletonList(BarcodeFormat.QRCODE);
            case ONLY_CODE_128:
                return Collections.singletonList(BarcodeFormat.CODE128);
            case ONLY_EAN_13:
                return Collections.singletonList(BarcodeFormat.EAN13);
            case HIGH_FREQUENCY:
                return Arrays.asList(BarcodeFormat.QRCODE, BarcodeFormat.ISBN13, BarcodeFormat.UPCA, BarcodeFormat.EAN13, BarcodeFormat.CODE128);
            case CUSTOM:
                return mCustomFormats == null ? Collections.<BarcodeFormat>emptyList() : mCustomFormats;
            default:
                return Arrays.asList(BarcodeFormat.values());
        }
    }

    @Override
    protected String processData(byte[] data, int width, int height) {
        Image image = new Image(width, height, "Y800");
        image.setData(data);
        return scan(image);
    }

    @Override
    protected String processBitmapData(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Image image = new Image(width, height, "RGB4");
        image.setData(pixels);
        return scan(image.convert("Y800"));
    }

    private String scan(Image image) {
        if (mScanner.scanImage(image) == 0) {
            return null;
        }
        SymbolSet symbols = mScanner.getResults();
        for (Symbol symbol : symbols) {
            if (symbol.getType() != Symbol.NONE) {
                String text = symbol.getData();
                if (text != null && !text.isEmpty()) {
                    return text;
                }
            }
        }
        return null;
    }
}
