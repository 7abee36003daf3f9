/*
 * Maps EZON identifier strings to short model names through a static table filled once when the
 * class loads. getModel returns null for an identifier that is not in the table.
 */
package com.zalvelio.sportwatch.ble.sync;

import java.util.HashMap;
import java.util.Map;

public final class DeviceModels {
    private static Map<String, String> codes;

    static {
        codes = new HashMap<>();
        codes.put("EZON0001", "S2");
        codes.put("EZON0006", "S1");
        codes.put("EZON0002", "S6");
        codes.put("EZON0003", "S3");
        codes.put("EZON0008", "F2");
        codes.put("EZON0009", "F3");
        // The same key is put four times and HashMap keeps only the last value, so
        // getModel("EZON0010") returns C2.
        codes.put("EZON0010", "C1");
        codes.put("EZON0010", "C1B");
        codes.put("EZON0010", "C1C");
        codes.put("EZON0010", "C2");
        codes.put("EZON0200", "G2");
        codes.put("EZON0201", "G1");
        codes.put("EZON0202", "G3");
        codes.put("EZON0203", "E1");
        codes.put("EZON0205", "E1S");
        codes.put("EZON0206", "E2");
        codes.put("EZON0207", "E1H");
        codes.put("EZON0208", "G4");
    }

    public static String getModel(String ident) {
        return codes.get(ident);
    }
}
