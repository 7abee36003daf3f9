package com.cynenix.micms.format;

import java.util.ArrayList;
import java.util.List;

/**
 * Sample conversions used by the recorder and the drawers. Samples are signed values around zero:
 * the recorder's 12-bit ADC values less BASELINE (BluetoothLeService).
 */
public class EcgDataUtils {
    /** The ADC value of 0 mV. */
    public static final int BASELINE = 2048;

    /**
     * Collapses one drawing segment (the samples that fall on one x step) into its min and max,
     * in the order they occurred, so peaks survive when several samples share a column.
     */
    public static List<Short> toDrawPoints(List<Short> segment) {
        List<Short> points = new ArrayList<>();
        if (segment == null || segment.isEmpty()) {
            return points;
        }
        // One or two samples are kept as they are.
        if (segment.size() <= 2) {
            points.addAll(segment);
            return points;
        }
        int minIndex = 0;
        int maxIndex = 0;
        // Ties keep the first occurrence. If all samples are equal, that one value is returned
        // twice.
        for (int i = 1; i < segment.size(); i++) {
            if (segment.get(i) < segment.get(minIndex)) {
                minIndex = i;
            }
            if (segment.get(i) > segment.get(maxIndex)) {
                maxIndex = i;
            }
        }
        // Emitted in order of occurrence, so the drawn line follows the real rise or fall.
        if (minIndex <= maxIndex) {
            points.add(segment.get(minIndex));
            points.add(segment.get(maxIndex));
        } else {
            points.add(segment.get(maxIndex));
            points.add(segment.get(minIndex));
        }
        return points;
    }

    /**
     * Number of points to collect before one surface draw: a fifth of a second of wave at the
     * given paper speed (25 mm/s -> 5 points).
     */
    public static int getDrawThreshold(float paperSpeed) {
        // For example, 12.5 mm/s gives 2. Any speed below 10 gives the minimum of 1.
        int n = (int) (paperSpeed / 5);
        return n < 1 ? 1 : n;
    }

    public static short[] toShortArray(List<Short> list) {
        // A null list or a null element throws here.
        short[] data = new short[list.size()];
        for (int i = 0; i < data.length; i++) {
            data[i] = list.get(i);
        }
        return data;
    }

    // big endian
    public static int bytesToInt(byte[] bytes) {
        int value = 0;
        for (byte b : bytes) {
            // For example, {0x01, 0x02} gives 258. Beyond four bytes only the last four remain.
            value = (value << 8) | (b & 0xff);
        }
        return value;
    }

    /**
     * Sample values clipped to +-5 mV (uvPerUnit microvolts per ADC unit) so a lead-off spike
     * stays inside the strip.
     */
    public static short[] scaleSamples(List<Short> samples, double uvPerUnit) {
        // For example, 2.44 uV per unit gives a limit of 2049.
        int limit = (int) (5000 / uvPerUnit);
        short[] data = new short[samples.size()];
        for (int i = 0; i < data.length; i++) {
            int v = samples.get(i);
            if (v > limit) {
                v = limit;
            } else if (v < -limit) {
                v = -limit;
            }
            data[i] = (short) v;
        }
        return data;
    }
}
