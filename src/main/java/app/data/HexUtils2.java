/*
 * Byte and hex helpers for BLE packets: hex encoding and decoding, big-endian int and short
 * splitting, and checks on packet layout. bytesToIntArray builds on bytesToHexPairs, and
 * hasMarkerFrame uses it to read record lengths as unsigned values from 0 to 255.
 */
package app.data;

import app.watch.protocol.BleConstants;

import com.inuker.bluetooth.library.k.BleGattProfile;
import com.inuker.bluetooth.library.k.BleGattService;
import com.inuker.bluetooth.library.m.BluetoothLog;

import java.util.Iterator;

public class HexUtils2 {

    /**
     * Each byte gives two uppercase digits from its high and low nibble; the empty-separator join
     * returns the text unchanged, so {0x1A, -1} gives "1AFF".
     */
    public static final String bytesToHex(byte[] buf) {
        char[] DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        char[] chars = new char[(buf.length * 2)];
        for (int index = 0; index < buf.length; index++) {
            int i = index * 2;
            chars[i] = DIGITS[(buf[index] & 240) >> 4];
            chars[i + 1] = DIGITS[buf[index] & 15];
        }
        return joinWithSeparator(new String(chars), "");
    }

    /**
     * Parsing each pair in base 16 makes the values unsigned, so the byte -1 becomes 255.
     */
    public static final int[] bytesToIntArray(byte[] buf) {
        String[] array = bytesToHexPairs(buf);
        int[] result = new int[array.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = Integer.valueOf(array[i], 16).intValue();
        }
        return result;
    }

    public static final String[] bytesToHexPairs(byte[] buf) {
        char[] DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        char[] chars = new char[(buf.length * 2)];
        for (int index = 0; index < buf.length; index++) {
            int i = index * 2;
            chars[i] = DIGITS[(buf[index] & 240) >> 4];
            chars[i + 1] = DIGITS[buf[index] & 15];
        }
        return splitIntoChars(new String(chars));
    }

    public static final int hexToInt(String hex) {
        return Integer.valueOf(hex, 16).intValue();
    }

    /**
     * Null gives null; an odd trailing character is ignored and a non-hex pair throws
     * NumberFormatException, so "0AFF" gives {10, -1}.
     */
    public static byte[] hexToBytes(String hexString) {
        if (hexString == null) {
            return null;
        }
        byte[] returnBytes = new byte[(hexString.length() / 2)];
        for (int i = 0; i < hexString.length() / 2; i++) {
            returnBytes[i] = (byte) (Integer.parseInt(hexString.substring(i * 2, (i * 2) + 2), 16) & 255);
        }
        return returnBytes;
    }

    /**
     * Big-endian: byte 0 holds bits 24 to 31, so 258 gives {0, 0, 1, 2}.
     */
    public static byte[] intToBytes(int number) {
        byte[] bs = new byte[4];
        for (int i = 0; i < bs.length; i++) {
            bs[i] = (byte) (number >>> ((bs.length - i) - 1) * 8);
        }
        return bs;
    }

    /**
     * Values are written in decimal with no separator, so {1, 23} gives "123"; null or empty gives
     * "".
     */
    public static String intArrayToString(int[] array) {
        StringBuffer resultStr = new StringBuffer();
        if (array != null && array.length != 0) {
            for (int i = 0; i < array.length; i++) {
                if (i == array.length - 1) {
                    resultStr.append(array[i]);
                } else {
                    resultStr.append(array[i] + "");
                }
            }
        }
        return resultStr.toString();
    }

    /**
     * Needs at least 20 bytes, byte 1 equal to 2 and bytes 2 to 19 all zero; byte 0 and bytes past
     * 19 are not checked.
     */
    public static boolean isAckPacket(byte[] packet) {
        if (packet.length < 20) {
            return false;
        }
        boolean isAckPkt = false;
        if (packet[1] == 2) {
            isAckPkt = true;
            for (int index = 2; index <= 19; index++) {
                if (packet[index] != 0) {
                    isAckPkt = false;
                }
            }
        }
        return isAckPkt;
    }

    /**
     * The next record begins at start + length + 1, so for {3, 3, 1, 0} the first record has type
     * 3 and id bytes 1, 0 and the method returns true; it returns false if no record matches.
     */
    public static boolean hasMarkerFrame(byte[] bytes) {
        int[] intArray = bytesToIntArray(bytes);
        boolean isPacketFrame = false;
        // records are length-prefixed; a record of type 3 carrying one of the known ids marks the frame
        int recordStart = 0;
        for (int i = 0; i < bytes.length; i++) {
            if (recordStart == i) {
                // Records with fewer than four bytes left from their start cannot match.
                if (recordStart + 3 < bytes.length && bytes[recordStart + 1] == 3) {
                    byte first = bytes[recordStart + 2];
                    byte second = bytes[recordStart + 3];
                    if (first == -1 && second == -1 || first == -25 && second == -2 || first == 1 && second == 0) {
                        return true;
                    }
                }
                // The unsigned copy keeps a length byte of 0xFF from moving backwards; a length of
                // 0 advances one byte.
                recordStart = recordStart + intArray[recordStart] + 1;
            }
        }
        return isPacketFrame;
    }

    /**
     * True at the first service whose UUID equals BleConstants.dfuUuid.
     */
    public static boolean hasTargetService(BleGattProfile data) {
        boolean hasService = false;
        Iterator it = data.getServices().iterator();
        while (it.hasNext()) {
            if (((BleGattService) it.next()).getUUID().equals(BleConstants.dfuUuid)) {
                hasService = true;
                break;
            }
        }
        if (hasService) {
            BluetoothLog.d("");
        } else {
            BluetoothLog.d("");
        }
        return hasService;
    }

    /**
     * Arrays shorter than 2 give false instead of throwing.
     */
    public static boolean isPacketThree(byte[] packet) {
        if (packet.length < 2) {
            return false;
        }
        return packet[1] == 3;
    }

    /**
     * Keeps bits 0 to 7, so 0x1234 gives 0x34.
     */
    public static byte shortLowByte(short val) {
        return (byte) (val & 255);
    }

    /**
     * Keeps bits 8 to 15, so 0x1234 gives 0x12.
     */
    public static byte shortHighByte(short val) {
        return (byte) (val >> 8);
    }

    /**
     * Splits into consecutive two-character pieces: "ABCDE" gives {"AB", "CD", "E"}, with the odd
     * last piece holding one character, and "" gives an empty array.
     */
    public static String[] splitIntoChars(String str) {
        String[] array;
        int length = str.length() / 2;
        if (length * 2 < str.length()) {
            array = new String[(length + 1)];
        } else {
            array = new String[length];
        }
        int index = 0;
        for (int i = 0; i < str.length(); i++) {
            if (i % 2 == 0) {
               array[index] = "" + str.charAt(i);
            } else {
                array[index] = array[index] + str.charAt(i);
                index++;
            }
        }
        return array;
    }

    /**
     * Pairs the text as splitIntoChars does and writes sep after every piece, the last included:
     * ("ABCD", ":") gives "AB:CD:".
     */
    public static String joinWithSeparator(String str, String sep) {
        String[] array;
        int length = str.length() / 2;
        if (length * 2 < str.length()) {
            array = new String[(length + 1)];
        } else {
            array = new String[length];
        }
        int index = 0;
        for (int i = 0; i < str.length(); i++) {
            if (i % 2 == 0) {
              array[index] = "" + str.charAt(i);
            } else {
                array[index] = array[index] + str.charAt(i);
                index++;
            }
        }
        StringBuffer buffer = new StringBuffer();
        for (String item : array) {
            buffer.append(item + sep);
        }
        return new String(buffer.toString());
    }
}
