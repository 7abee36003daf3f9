/*
 * Renders a text string as a QR code bitmap with ZXing. It encodes at the requested pixel size
 * with the highest error-correction level, then copies the module matrix into an ARGB pixel array.
 */
package com.caldanor.core.barcode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public class QrCodeEncoder {
    /**
     * @param str      二维码包含的内容
     * @param widthPix  二维码图片宽度
     * @param heightPix 二维码图片高度
     * @param color  二维码颜色，如 Color.BLACK
     * @return 生成的二维码图
     */
    public static Bitmap encodeQrCode(
            String str, int widthPix, int heightPix, int color) {
        // Stays null, and is returned as null, for empty input or when ZXing throws
        // WriterException.
        Bitmap bitmap = null;
        try {
            // 判断输入参数是否为空
            if (str == null || "".equals(str) || str.length() < 1) {
                return null;
            }
            // 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,以防模糊导致识别失败
            Hashtable<EncodeHintType, ErrorCorrectionLevel> hstLvl = new Hashtable<>();
            // Level H tolerates the most damage or covering of the four ZXing levels, at the cost
            // of denser modules.
            hstLvl.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // ZXing scales the matrix to widthPix by heightPix itself, so each matrix cell maps to
            // one output pixel.
            com.google.zxing.common.BitMatrix matrix =
                    new com.google.zxing.qrcode.QRCodeWriter().encode(str, BarcodeFormat.QR_CODE,
                            widthPix, heightPix, hstLvl);
            // 二维矩阵转为一维像素数组(一直横着排)
            int[] pixels = new int[widthPix * heightPix];
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    if (matrix.get(x, y)) {
                        // Row-major index: with widthPix 300, cell (x 4, y 2) lands at 2*300+4 =
                        // 604. Dark cells take the caller's color and light cells take opaque
                        // white.
                        pixels[y * widthPix + x] = color;
                    } else {
                        pixels[y * widthPix + x] = 0xffffffff;
                    }
                }
            }
            // 生成二维码图片的格式
            bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
