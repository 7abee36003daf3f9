// Stand-in for BGA QRCode (cn.bingoogolapple:bga-qrcode-zbar / -core, not served; native zbar): zbar.a_2 is the shrunk name of the
// zbar BarcodeFormat enum; a() = getId(), the ZBar symbol type.
package cn.bingoogolapple.qrcode.zbar;

import net.sourceforge.zbar.Symbol;

public enum a_2 {
    a(Symbol.NONE, "NONE"),
    b(Symbol.PARTIAL, "PARTIAL"),
    c(Symbol.EAN8, "EAN8"),
    d(Symbol.UPCE, "UPCE"),
    e(Symbol.ISBN10, "ISBN10"),
    f(Symbol.UPCA, "UPCA"),
    g(Symbol.EAN13, "EAN13"),
    h(Symbol.ISBN13, "ISBN13"),
    i(Symbol.I25, "I25"),
    j(Symbol.DATABAR, "DATABAR"),
    k(Symbol.DATABAR_EXP, "DATABAR_EXP"),
    l(Symbol.CODABAR, "CODABAR"),
    m(Symbol.CODE39, "CODE39"),
    n(Symbol.PDF417, "PDF417"),
    o(Symbol.QRCODE, "QRCODE"),
    p(Symbol.CODE93, "CODE93"),
    q(Symbol.CODE128, "CODE128");

    private final int id;
    private final String formatName;

    a_2(int id, String formatName) {
        this.id = id;
        this.formatName = formatName;
    }

    public int a() {
        return id;
    }

    public String getName() {
        return formatName;
    }
}
