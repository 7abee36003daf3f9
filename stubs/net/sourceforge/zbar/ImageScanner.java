// Stand-in for ZBar (net.sourceforge.zbar, the JNI library bundled in bga-qrcode-zbar, not served): the image scanner.
// The native ZBar decoder is replaced by the zxing core library (served): the luminance of the image
// is decoded for the symbologies that are enabled (setConfig(symbology, Config.ENABLE, 0/1);
// symbology 0 means all of them).
package net.sourceforge.zbar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ImageScanner {

    private static final Map<Integer, BarcodeFormat> FORMATS = new LinkedHashMap<>();

    static {
        FORMATS.put(Symbol.EAN8, BarcodeFormat.EAN_8);
        FORMATS.put(Symbol.UPCE, BarcodeFormat.UPC_E);
        FORMATS.put(Symbol.ISBN10, BarcodeFormat.EAN_13);
        FORMATS.put(Symbol.UPCA, BarcodeFormat.UPC_A);
        FORMATS.put(Symbol.EAN13, BarcodeFormat.EAN_13);
        FORMATS.put(Symbol.ISBN13, BarcodeFormat.EAN_13);
        FORMATS.put(Symbol.I25, BarcodeFormat.ITF);
        FORMATS.put(Symbol.DATABAR, BarcodeFormat.RSS_14);
        FORMATS.put(Symbol.DATABAR_EXP, BarcodeFormat.RSS_EXPANDED);
        FORMATS.put(Symbol.CODABAR, BarcodeFormat.CODABAR);
        FORMATS.put(Symbol.CODE39, BarcodeFormat.CODE_39);
        FORMATS.put(Symbol.PDF417, BarcodeFormat.PDF_417);
        FORMATS.put(Symbol.QRCODE, BarcodeFormat.QR_CODE);
        FORMATS.put(Symbol.CODE93, BarcodeFormat.CODE_93);
        FORMATS.put(Symbol.CODE128, BarcodeFormat.CODE_128);
    }

    private final Set<Integer> enabled = new java.util.LinkedHashSet<>(FORMATS.keySet());
    private final Map<Integer, Integer> settings = new java.util.HashMap<>();
    private List<Symbol> results = Collections.emptyList();

    public ImageScanner() {
    }

    public void setConfig(int symbology, int config, int value) {
        if (config == Config.ENABLE) {
            if (symbology == 0) {
                enabled.clear();
                if (value != 0) {
                    enabled.addAll(FORMATS.keySet());
                }
            } else if (value != 0) {
                enabled.add(symbology);
            } else {
                enabled.remove(symbology);
            }
        } else {
            // Settings other than ENABLE are stored here but never read by the scan, whereas in
            // ZBar options such as the X and Y density change how the image is scanned.
            settings.put(config, value);
        }
    }

    /** Scans the image; returns the number of symbols found (0 when none). */
    public int scanImage(Image image) {
        results = Collections.emptyList();
        Set<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
        for (Integer symbology : enabled) {
            BarcodeFormat format = FORMATS.get(symbology);
            if (format != null) {
                formats.add(format);
            }
        }
        if (formats.isEmpty()) {
            return 0;
        }
        byte[] y = image.luminance();
        int width = image.getWidth();
        int height = image.getHeight();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(y, width, height, 0, 0, width, height, false);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, new ArrayList<>(formats));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        MultiFormatReader reader = new MultiFormatReader();
        Result result = null;
        // A code that fills the whole image (a saved picture of one) is not always found by the
        // finder patterns; ZBar reads it, so it is read again as a pure code.
        for (int pass = 0; pass < 2 && result == null; pass++) {
            if (pass == 1) {
                hints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
            }
            try {
                result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            } catch (ReaderException e) {
                result = null;
            } finally {
                reader.reset();
            }
        }
        if (result == null) {
            return 0;
        }
        String text = result.getText();
        if (text == null) {
            return 0;
        }
        // At most one symbol is returned, unlike ZBar, whose scan reports every symbol it finds in
        // the image.
        List<Symbol> found = new ArrayList<>();
        found.add(new Symbol(symbolType(result.getBarcodeFormat()), text.getBytes(StandardCharsets.UTF_8)));
        results = found;
        return found.size();
    }

    private int symbolType(BarcodeFormat format) {
        for (Map.Entry<Integer, BarcodeFormat> e : FORMATS.entrySet()) {
            if (e.getValue() == format && enabled.contains(e.getKey())) {
                return e.getKey();
            }
        }
        for (Map.Entry<Integer, BarcodeFormat> e : FORMATS.entrySet()) {
            if (e.getValue() == format) {
                return e.getKey();
            }
        }
        return Symbol.PARTIAL;
    }

    public SymbolSet getResults() {
        return new SymbolSet(results);
    }

    public void destroy() {
        results = Collections.emptyList();
    }
}
