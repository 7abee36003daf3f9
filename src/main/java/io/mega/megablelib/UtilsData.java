/*
 * Static byte and string helpers for packing and unpacking device payloads: little-endian int
 * conversion, bit splitting, hex and decimal rendering, array joining and slicing, and parsing
 * MAC, user id and comma-separated byte strings into fixed-length arrays.
 */
package io.mega.megablelib;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

class UtilsData {

    /**
     * Little-endian: b[0] is the least significant byte, e.g. {0x01, 0x02, 0, 0} gives 0x0201 =
     * 513; b needs at least 4 entries.
     */
    static int byte4ToInt(byte[] b) {
        return ((b[3] & 0xff) << 24) | ((b[2] & 0xff) << 16)
                | ((b[1] & 0xff) << 8) | ((b[0] & 0xff) << 0);
    }

    /**
     * Index i holds bit i, so array[0] is the least significant bit, e.g. 0x05 gives
     * {1,0,1,0,0,0,0,0}.
     */
    static short[] byteToBits(byte b) {
        short[] array = new short[8];
        for (int i = 7; i >= 0; i--) {
            array[i] = (short) ((b & (1 << i)) == 0 ? 0 : 1);
        }
        return array;
    }

    /**
     * Bytes are printed as signed decimals, so 0xFF appears as -1; an empty array gives an empty
     * string.
     */
    static String bytesJoin(byte[] bytes, String delimiter) {
        StringBuilder stringBuilder = new StringBuilder();
        int i = 0;
        for (byte b : bytes) {
            stringBuilder.append(b);
            if (i < bytes.length - 1) {
                stringBuilder.append(delimiter);
            }
            i += 1;
        }
        return stringBuilder.toString();
    }

    /**
     * An empty array returns null rather than an empty string; otherwise each byte becomes two
     * lowercase hex digits plus a space, e.g. {0x0a, 0xff} gives "0a ff ".
     */
    static String bytesToHexString(byte[] src) {
        if (src.length <= 0) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (byte b : src) {
            stringBuilder.append(String.format("%02x ", b));	// hex字符
        }
        return stringBuilder.toString();
    }

    /**
     * Masking with 0xFF makes signed bytes unsigned, e.g. -1 becomes 255.
     */
    static int[] bytesToUint8Array(byte[] bytes) {
        int[] uint8Array = new int[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            uint8Array[i] = bytes[i] & 0xFF;
        }
        return uint8Array;
    }

    /**
     * Sums all lengths first so the result is allocated once, then copies each array in argument
     * order.
     */
    static byte[] concat(byte[]... arrays) {
        int length = 0;
        for (byte[] array : arrays) {
            length += array.length;
        }
        byte[] result = new byte[length];
        int currentIndex = 0;
        for (byte[] array : arrays) {
            System.arraycopy(array, 0, result, currentIndex, array.length);
            currentIndex += array.length;
        }
        return result;
    }

    static String intsJoin(int[] arr, String delimiter) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < arr.length; i++) {
            stringBuilder.append(arr[i]);
            if (i < arr.length - 1) {
                stringBuilder.append(delimiter);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Expects at least 17 characters in the form XX?XX?XX?XX?XX?XX with hex pairs at offsets 0, 3,
     * 6, 9, 12 and 15; the separator characters are never checked.
     */
    static byte[] macToBytes(String str_mac) {
        byte[] byte_array = new byte[6];
        byte_array[0] = (byte)Integer.parseInt(str_mac.substring(0,2),16);
        byte_array[1] = (byte)Integer.parseInt(str_mac.substring(3,5),16);
        byte_array[2] = (byte)Integer.parseInt(str_mac.substring(6,8),16);
        byte_array[3] = (byte)Integer.parseInt(str_mac.substring(9,11),16);
        byte_array[4] = (byte)Integer.parseInt(str_mac.substring(12,14),16);
        byte_array[5] = (byte)Integer.parseInt(str_mac.substring(15,17),16);
        return byte_array;
    }

    /**
     * Parses comma-separated decimals into a 6-byte array. Fewer than six values leave trailing
     * zeros, more than six throw ArrayIndexOutOfBoundsException, and values above 127 wrap, e.g.
     * 200 becomes -56.
     */
    static byte[] randomToBytes(String str_random) {
        byte[] byte_array = new byte[6];
        String[] str_array = str_random.split(",");
        for (int i = 0; i < str_array.length; i += 1) {
            byte_array[i] = (byte)Integer.parseInt(str_array[i].trim());
        }
        return byte_array;
    }

    /**
     * Takes Unix seconds, multiplies by 1000 for Date, and formats in the default time zone.
     */
    static String stampToDate(long _time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(_time * 1000));
    }

    /**
     * Throws if begin + count runs past src or count is negative.
     */
    static byte[] subBytes(byte[] src, int begin, int count) {
        byte[] bytes = new byte[count];
        System.arraycopy(src, begin, bytes, 0, count);
        return bytes;
    }

    /**
     * Needs at least 24 hex characters with no separators; every two characters become one of the
     * 12 bytes.
     */
    static byte[] userIdToBytes(String userId_str) {
        byte[] byte_array = new byte[12];
        byte_array[0] = (byte)Integer.parseInt(userId_str.substring(0,2),16);
        byte_array[1] = (byte)Integer.parseInt(userId_str.substring(2,4),16);
        byte_array[2] = (byte)Integer.parseInt(userId_str.substring(4,6),16);
        byte_array[3] = (byte)Integer.parseInt(userId_str.substring(6,8),16);
        byte_array[4] = (byte)Integer.parseInt(userId_str.substring(8,10),16);
        byte_array[5] = (byte)Integer.parseInt(userId_str.substring(10,12),16);
        byte_array[6] = (byte)Integer.parseInt(userId_str.substring(12,14),16);
        byte_array[7] = (byte)Integer.parseInt(userId_str.substring(14,16),16);
        byte_array[8] = (byte)Integer.parseInt(userId_str.substring(16,18),16);
        byte_array[9] = (byte)Integer.parseInt(userId_str.substring(18,20),16);
        byte_array[10] = (byte)Integer.parseInt(userId_str.substring(20,22),16);
        byte_array[11] = (byte)Integer.parseInt(userId_str.substring(22,24),16);
        return byte_array;
    }

    /**
     * Keys must be exactly 0 to size - 1, because the copy loop looks entries up by index to fix
     * their order; a missing key yields null and the copy throws.
     */
    static byte[] concat(HashMap<Integer, byte[]> paramsMap) {
        int totalLength = 0;
        for (byte[] item : paramsMap.values()) {
            totalLength += item.length;
        }
        byte[] totalBytes = new byte[totalLength];
        int countLength = 0;
        for (int i = 0; i < paramsMap.size(); i++) {
            byte[] item = paramsMap.get(i);
            System.arraycopy(item, 0, totalBytes, countLength, item.length);
            countLength += item.length;
        }
        return totalBytes;
    }

    /**
     * Inverse of byte4ToInt: targets[0] receives the lowest byte, e.g. 513 gives {0x01, 0x02, 0,
     * 0}.
     */
    static byte[] intToByte4(int i) {
        byte[] targets = new byte[4];
        targets[0] = (byte) (i & 0xFF);
        targets[1] = (byte) ((i & 0xFF00) >> 8);
        targets[2] = (byte) ((i & 0xFF0000) >> 16);
        targets[3] = (byte) ((i & 0xFF000000) >> 24);
        return (targets);
    }
}
