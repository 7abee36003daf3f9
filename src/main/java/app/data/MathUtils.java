/*
 * Height-based scaling: ratio picks a coefficient from three height bands, scaledValue applies it
 * to a raw integer divided by 1000, and each step truncates through truncate instead of rounding.
 */
package app.data;

public class MathUtils {
    public static double scaledValue(int v, double height, int digit) {
        return truncate(v * ratio(height) / 1000, digit);
    }

    public static double scaledValueDefault(int v, double height) {
        return scaledValue(v, height, 3);
    }

    /**
     * The flag sets the intermediate precision, 3 decimals when true and 1 when false, before the
     * 65.4 factor.
     */
    public static double scaledValueByFlag(int v, double height, int digit, boolean isFat) {
        int battery = 1;
        if (isFat) {
            battery = 3;
        }
        double scaleV = scaledValue(v, height, battery);
        return truncate(65.4d * scaleV, digit);
    }

    public static double scaledValueByFlagDefault(int v, double height, boolean isFat) {
        return scaledValueByFlag(v, height, 1, isFat);
    }

    /**
     * Cuts toward zero through an int cast: 1.2399 at scale 2 gives 1.23, and -1.239 gives -1.23.
     */
    public static double truncate(double number, int scale) {
        return ((double) ((int) (Math.pow(10.0d, (double) scale) * number))) * 1.0d / Math.pow(10.0d, (double) scale);
    }

    /**
     * Bands break at 155 and 174: 170 uses 13*170/28/100 = 0.78928, truncated to 0.789.
     */
    public static double ratio(double height) {
        double molecular;
        double denominator;
        if (height < 155.0d) {
            molecular = 20.0d * height;
            denominator = 42.0d;
        } else if (height < 174.0d) {
            molecular = 13.0d * height;
            denominator = 28.0d;
        } else {
            molecular = 19.0d * height;
            denominator = 42.0d;
        }
        return truncate(((molecular / denominator) / 100.0d), 3);
    }
}
