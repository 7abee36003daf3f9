// Stand-in for BGA QRCode (cn.bingoogolapple:bga-qrcode-zbar / -core, not served; native zbar):
// zbar.BarcodeFormat, the barcode formats; getId() is the ZBar symbol type.
package cn.bingoogolapple.qrcode.zbar;

import net.sourceforge.zbar.Symbol;

public enum BarcodeFormat {
    NONE(Symbol.NONE, "NONE"),
    PARTIAL(Symbol.PARTIAL, "PARTIAL"),
    EAN8(Symbol.EAN8, "EAN8"),
    UPCE(Symbol.UPCE, "UPCE"),
    ISBN10(Symbol.ISBN10, "ISBN10"),
    UPCA(Symbol.UPCA, "UPCA"),
    EAN13(Symbol.EAN13, "EAN13"),
    ISBN13(Symbol.ISBN13, "ISBN13"),
    I25(Symbol.I25, "I25"),
    DATABAR(Symbol.DATABAR, "DATABAR"),
    DATABAR_EXP(Symbol.DATABAR_EXP, "DATABAR_EXP"),
    CODABAR(Symbol.CODABAR, "CODABAR"),
    CODE39(Symbol.CODE39, "CODE39"),
    PDF417(Symbol.PDF417, "PDF417"),
    QRCODE(Symbol.QRCODE, "QRCODE"),
    CODE93(Symbol.CODE93, "CODE93"),
    CODE128(Symbol.CODE128, "CODE128");

    private final int id;
    private final String formatName;

    BarcodeFormat(int id, String formatName) {
        this.id = id;
        this.formatName = formatName;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return formatName;
    }
}
