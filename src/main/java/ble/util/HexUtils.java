package ble.util;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

public class HexUtils {

    /**
     * HEXadecimal digits (character symbols).
     */
    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Converts the characteristic's value in Hex form to human-readable string.
     *
     * @param characteristic The characteristic.
     * @return String.
     */
    public static String characteristicToHex(BluetoothGattCharacteristic characteristic) {
        return bytesToHex(characteristic.getValue());
    }

    /**
     * Converts the descriptor's value in Hex form to human-readable string.
     *
     * @param descriptor The descriptor.
     * @return String.
     */
    public static String descriptorToHex(BluetoothGattDescriptor descriptor) {
        return bytesToHex(descriptor.getValue());
    }

    /**
     * Converts byte array in Hex form to human-readable string.
     *
     * @param bytes Bytes.
     * @return String.
     */
    public static String bytesToHex(byte[] bytes) {
        // Null or empty input gives "" without the "(0x) " prefix.
        if (bytes == null || bytes.length == 0) {
            return "";
        }
        // Two digits per byte plus a dash between bytes: n bytes take 3n − 1 chars, e.g. {0x0A,
        // 0xFF} becomes "0A-FF".
        char[] chars = new char[bytes.length * 3 - 1];
        for (int i = 0; i < bytes.length; i++) {
            // Masking keeps negative bytes in 0..255, so both digit indexes stay within 0..15.
            final int b = bytes[i] & 0xFF;
            chars[i * 3] = HEX_DIGITS[b >>> 4];
            chars[i * 3 + 1] = HEX_DIGITS[b & 0x0F];
            if (i != bytes.length - 1) {
                chars[i * 3 + 2] = '-';
            }
        }
        return "(0x) " + new String(chars);
    }

}
