package com.caldanor.core.barcode;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.zbar.a_2;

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

/**
 * Configures a ZBar ImageScanner for the formats selected by barcodeType and decodes bitmaps to
 * text.
 */
public class BarcodeScanner {
    public static BarcodeScanner instance;

    static final List<a_2> oneDimensionFormats = new ArrayList<>();
    static {
        oneDimensionFormats.add(a_2.b);
        oneDimensionFormats.add(a_2.c);
        oneDimensionFormats.add(a_2.d);
        oneDimensionFormats.add(a_2.f);
        oneDimensionFormats.add(a_2.g);
        oneDimensionFormats.add(a_2.h);
        oneDimensionFormats.add(a_2.i);
        oneDimensionFormats.add(a_2.k);
        oneDimensionFormats.add(a_2.l);
        oneDimensionFormats.add(a_2.m);
        oneDimensionFormats.add(a_2.n);
        oneDimensionFormats.add(a_2.p);
        oneDimensionFormats.add(a_2.q);
    }

    static final List<a_2> twoDimensionFormats = new ArrayList<>();
    static {
        twoDimensionFormats.add(a_2.n);
        twoDimensionFormats.add(a_2.o);
    }

    static final List<a_2> highFrequencyFormats = new ArrayList<>();
    static {
        highFrequencyFormats.add(a_2.o);
        highFrequencyFormats.add(a_2.h);
        highFrequencyFormats.add(a_2.f);
        highFrequencyFormats.add(a_2.g);
        highFrequencyFormats.add(a_2.q);
    }

    static final List<a_2> allFormats = new ArrayList<>();
    static {
        allFormats.add(a_2.b);
        allFormats.add(a_2.c);
        allFormats.add(a_2.d);
        allFormats.add(a_2.f);
        allFormats.add(a_2.g);
        allFormats.add(a_2.h);
        allFormats.add(a_2.i);
        allFormats.add(a_2.k);
        allFormats.add(a_2.l);
        allFormats.add(a_2.m);
        allFormats.add(a_2.n);
        allFormats.add(a_2.o);
        allFormats.add(a_2.p);
        allFormats.add(a_2.q);
    }

    private ImageScanner scanner;

    protected BarcodeType barcodeType = BarcodeType.ALL;

    private List<a_2> customFormats;

    static {
        // Loaded once per class load, before any ImageScanner is created.
        System.loadLibrary("iconv");
    }

    public BarcodeScanner() {
        initScanner();
    }
    /**
     * This lazy singleton has no synchronization, so concurrent first calls can create separate
     * instances.
     */
    public static BarcodeScanner getInstance() {
        if (instance == null) {
            instance = new BarcodeScanner();
        }
        return instance;
    }

    /**
     * Returns the first symbol with non-empty text, or null when nothing usable was found.
     */
    private String scanImage(Image barcode) {
        int result = scanner.scanImage(barcode);

        String resultStr = null;
        if (result != 0) {
            SymbolSet syms = scanner.getResults();
            for (Symbol sym : syms) {
                if (sym.getType() != Symbol.NONE) {
                    // On KitKat and later the raw bytes are decoded as UTF-8 rather than using
                    // getData().
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        resultStr = new String(sym.getDataBytes(), StandardCharsets.UTF_8);
                    } else {
                        resultStr = sym.getData();
                    }
                    // Empty results are skipped so that a later symbol in the set can still be
                    // used.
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
     * Returns null when no code is found and "" when decoding throws, so callers must handle both
     * values.
     */
    public String decode(Bitmap bitmap) {
        String result = "";
        try {

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Image barcode = new Image(width, height, "RGB4");

            // One int per pixel, so a 1000x1000 bitmap needs 1,000,000 ints, about 4 MB.
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            barcode.setData(pixels);
            // The image is converted to Y800 (greyscale) before scanning.
            barcode = barcode.convert("Y800");

            result = scanImage(barcode);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public Collection<a_2> getFormats() {
        Collection<a_2> formatList;
        if (barcodeType == BarcodeType.ONE_DIMENSION) {
            formatList = oneDimensionFormats;
        } else if (barcodeType == BarcodeType.TWO_DIMENSION) {
            formatList = twoDimensionFormats;
        } else if (barcodeType == BarcodeType.ONLY_QR_CODE) {
            formatList = Collections.singletonList(a_2.o);
        } else if (barcodeType == BarcodeType.ONLY_CODE_128) {
            formatList = Collections.singletonList(a_2.q);
        } else if (barcodeType == BarcodeType.ONLY_EAN_13) {
            formatList = Collections.singletonList(a_2.g);
        } else if (barcodeType == BarcodeType.HIGH_FREQUENCY) {
            formatList = highFrequencyFormats;
        } else if (barcodeType == BarcodeType.CUSTOM) {
            // For CUSTOM, customFormats is returned exactly as it stands.
            formatList = customFormats;
        } else {
            formatList = allFormats;
        }
        return formatList;
    }

    /**
     * Runs from the constructor, so a later change to barcodeType or customFormats does not
     * reconfigure the scanner.
     */
    protected void initScanner() {
        scanner = new ImageScanner();
        scanner.setConfig(0, Config.X_DENSITY, 3);
        scanner.setConfig(0, Config.Y_DENSITY, 3);
        // Symbol type 0 switches every symbology off first, so only the formats enabled in the
        // loop below stay active.
        scanner.setConfig(0, Config.ENABLE, 0);
        for (a_2 format : getFormats()) {
            scanner.setConfig(format.a(), Config.ENABLE, 1);
        }
    }
}
