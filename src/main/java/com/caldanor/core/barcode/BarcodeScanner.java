/*
 * Decodes barcodes from Android bitmaps with the ZBar native scanner, limited to the symbologies
 * picked by barcodeType. The constructor builds the ImageScanner once through initScanner, which
 * reads getFormats to decide what to enable, so a change to barcodeType or customFormats reaches
 * the scanner only when initScanner runs again. decode turns a bitmap into a grayscale ZBar image
 * and hands it to scanImage, which returns the first non-empty symbol text. getInstance lazily
 * creates one shared instance.
 */
package com.caldanor.core.barcode;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.zbar.BarcodeFormat;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public class BarcodeScanner {
    /**
     * Set on the first getInstance call and reused afterwards.
     */
    public static BarcodeScanner instance;

    /**
     * Symbol set used when barcodeType is ONE_DIMENSION; each entry's getId() is the ZBar symbol
     * id that initScanner enables.
     */
    static final List<BarcodeFormat> oneDimensionFormats = new ArrayList<>();
    static {
        oneDimensionFormats.add(BarcodeFormat.PARTIAL);
        oneDimensionFormats.add(BarcodeFormat.EAN8);
        oneDimensionFormats.add(BarcodeFormat.UPCE);
        oneDimensionFormats.add(BarcodeFormat.UPCA);
        oneDimensionFormats.add(BarcodeFormat.EAN13);
        oneDimensionFormats.add(BarcodeFormat.ISBN13);
        oneDimensionFormats.add(BarcodeFormat.I25);
        oneDimensionFormats.add(BarcodeFormat.DATABAR_EXP);
        oneDimensionFormats.add(BarcodeFormat.CODABAR);
        oneDimensionFormats.add(BarcodeFormat.CODE39);
        oneDimensionFormats.add(BarcodeFormat.PDF417);
        oneDimensionFormats.add(BarcodeFormat.CODE93);
        oneDimensionFormats.add(BarcodeFormat.CODE128);
    }

    static final List<BarcodeFormat> twoDimensionFormats = new ArrayList<>();
    static {
        twoDimensionFormats.add(BarcodeFormat.PDF417);
        twoDimensionFormats.add(BarcodeFormat.QRCODE);
    }

    /**
     * Set used for HIGH_FREQUENCY, a narrower choice of common symbologies, so the scanner runs
     * fewer decoders.
     */
    static final List<BarcodeFormat> highFrequencyFormats = new ArrayList<>();
    static {
        highFrequencyFormats.add(BarcodeFormat.QRCODE);
        highFrequencyFormats.add(BarcodeFormat.ISBN13);
        highFrequencyFormats.add(BarcodeFormat.UPCA);
        highFrequencyFormats.add(BarcodeFormat.EAN13);
        highFrequencyFormats.add(BarcodeFormat.CODE128);
    }

    /**
     * Fallback set for ALL and for any barcodeType that getFormats does not match.
     */
    static final List<BarcodeFormat> allFormats = new ArrayList<>();
    static {
        allFormats.add(BarcodeFormat.PARTIAL);
        allFormats.add(BarcodeFormat.EAN8);
        allFormats.add(BarcodeFormat.UPCE);
        allFormats.add(BarcodeFormat.UPCA);
        allFormats.add(BarcodeFormat.EAN13);
        allFormats.add(BarcodeFormat.ISBN13);
        allFormats.add(BarcodeFormat.I25);
        allFormats.add(BarcodeFormat.DATABAR_EXP);
        allFormats.add(BarcodeFormat.CODABAR);
        allFormats.add(BarcodeFormat.CODE39);
        allFormats.add(BarcodeFormat.PDF417);
        allFormats.add(BarcodeFormat.QRCODE);
        allFormats.add(BarcodeFormat.CODE93);
        allFormats.add(BarcodeFormat.CODE128);
    }

    private ImageScanner scanner;

    /**
     * Read by getFormats; field initializers run before the constructor body, so the initScanner
     * call in the constructor always sees ALL.
     */
    protected BarcodeType barcodeType = BarcodeType.ALL;

    /**
     * Read only when barcodeType is CUSTOM; getFormats returns it as is.
     */
    private List<BarcodeFormat> customFormats;

    static {
        // Loads the iconv native library once per class load, before any instance can build a ZBar
        // scanner.
        System.loadLibrary("iconv");
    }

    public BarcodeScanner() {
        initScanner();
    }
    public static BarcodeScanner getInstance() {
        if (instance == null) {
            instance = new BarcodeScanner();
        }
        return instance;
    }

    /**
     * A zero return from ZBar's scanImage means no symbol was found, and the method returns null.
     * Otherwise it walks the result set and returns the text of the first symbol that has a type
     * and non-empty data, skipping empty ones.
     */
    private String scanImage(Image barcode) {
        int result = scanner.scanImage(barcode);

        String resultStr = null;
        if (result != 0) {
            SymbolSet syms = scanner.getResults();
            for (Symbol sym : syms) {
                if (sym.getType() != Symbol.NONE) {
                    // From KitKat on, the raw bytes are decoded explicitly as UTF-8; older
                    // versions use the library's own string conversion.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        resultStr = new String(sym.getDataBytes(), StandardCharsets.UTF_8);
                    } else {
                        resultStr = sym.getData();
                    }
                    if (TextUtils.isEmpty(resultStr)) {
                        resultStr = null;
                        continue;
                    }
                    break;
                }
            }
        }
        return resultStr;
    }

    /**
     * Returns the decoded text, null when ZBar finds nothing, or the empty string when any step
     * throws.
     */
    public String decode(Bitmap bitmap) {
        String result = "";
        try {

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // The ARGB pixels are loaded as an RGB4 image and then converted to Y800 grayscale,
            // the format the ZBar scanner reads.
            Image barcode = new Image(width, height, "RGB4");

            // One int per pixel, row-major with a stride equal to width; a 640 by 480 bitmap gives
            // 307200 entries.
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            barcode.setData(pixels);
            barcode = barcode.convert("Y800");

            result = scanImage(barcode);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Maps barcodeType to its symbol list; each ONLY_* case returns a one-element immutable list.
     */
    public Collection<BarcodeFormat> getFormats() {
        Collection<BarcodeFormat> formatList;
        if (barcodeType == BarcodeType.ONE_DIMENSION) {
            formatList = oneDimensionFormats;
        } else if (barcodeType == BarcodeType.TWO_DIMENSION) {
            formatList = twoDimensionFormats;
        } else if (barcodeType == BarcodeType.ONLY_QR_CODE) {
            formatList = Collections.singletonList(BarcodeFormat.QRCODE);
        } else if (barcodeType == BarcodeType.ONLY_CODE_128) {
            formatList = Collections.singletonList(BarcodeFormat.CODE128);
        } else if (barcodeType == BarcodeType.ONLY_EAN_13) {
            formatList = Collections.singletonList(BarcodeFormat.EAN13);
        } else if (barcodeType == BarcodeType.HIGH_FREQUENCY) {
            formatList = highFrequencyFormats;
        } else if (barcodeType == BarcodeType.CUSTOM) {
            formatList = customFormats;
        } else {
            formatList = allFormats;
        }
        return formatList;
    }

    /**
     * Both densities of 3 make ZBar sample every third column and row. Symbol id 0 addresses all
     * symbologies, so the ENABLE 0 call turns everything off first, and the loop then turns on
     * only the formats from getFormats; without that step, symbologies outside the list could stay
     * enabled.
     */
    protected void initScanner() {
        scanner = new ImageScanner();
        scanner.setConfig(0, Config.X_DENSITY, 3);
        scanner.setConfig(0, Config.Y_DENSITY, 3);
        scanner.setConfig(0, Config.ENABLE, 0);
        for (BarcodeFormat format : getFormats()) {
            scanner.setConfig(format.getId(), Config.ENABLE, 1);
        }
    }
}
