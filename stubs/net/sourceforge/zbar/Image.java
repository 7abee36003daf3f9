// Stand-in for ZBar (net.sourceforge.zbar, the JNI library bundled in bga-qrcode-zbar, not served): an image handed to the ImageScanner.
// Formats kept: "Y800" (8-bit luminance, one byte per pixel; also the first plane of an NV21 frame)
// and "RGB4" (one ARGB int per pixel, as from Bitmap.getPixels); convert("Y800") turns RGB4 into
// luminance.
package net.sourceforge.zbar;

public class Image {
    private final int width;
    private final int height;
    private final String format;
    private byte[] bytes;
    private int[] ints;

    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
        this.format = format;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getFormat() {
        return format;
    }

    public void setData(byte[] data) {
        this.bytes = data;
        this.ints = null;
    }

    public void setData(int[] data) {
        this.ints = data;
        this.bytes = null;
    }

    public byte[] getData() {
        return bytes;
    }

    public Image convert(String targetFormat) {
        // Only Y800 or GREY targets work in this stub; ZBar's convert also handles other formats.
        if (!"Y800".equals(targetFormat) && !"GREY".equals(targetFormat)) {
            throw new UnsupportedOperationException("unsupported target format " + targetFormat);
        }
        Image out = new Image(width, height, "Y800");
        out.setData(luminance());
        return out;
    }

    /** One luminance byte per pixel. */
    byte[] luminance() {
        int size = width * height;
        if (ints != null) {
            byte[] y = new byte[size];
            for (int i = 0; i < size; i++) {
                int p = ints[i];
                int r = (p >> 16) & 0xff;
                int g = (p >> 8) & 0xff;
                int b = p & 0xff;
                y[i] = (byte) ((r * 299 + g * 587 + b * 114) / 1000);
            }
            return y;
        }
        if (bytes != null && bytes.length >= size) {
            if (bytes.length == size) {
                return bytes;
            }
            byte[] y = new byte[size];
            System.arraycopy(bytes, 0, y, 0, size);
            return y;
        }
        throw new IllegalStateException("image has no data");
    }
}
