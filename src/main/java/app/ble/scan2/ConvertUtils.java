/*
 * Conversion helpers for BLE data: building a UUID from a colon-separated MAC plus type and model,
 * hyphenating a hex string into UUID layout, unsigned byte reads, colon-separated hex parsing, and
 * splitting a byte array into chunks. buildUuid relies on toUuidString for the hyphens and reports
 * each failure by logging and returning null instead of throwing.
 */
package app.ble.scan2;

import android.text.TextUtils;

import app.ble.base.log.Logger;

import java.util.ArrayList;
import java.util.UUID;

/**
 * 转换工具类
 */

public class ConvertUtils {
    /**
     * 组合生成一个uuid  <br>
     * 由 fefe、倒序的mac、type 和 model 拼接而成
     * @param mac mac地址
     */
    public static UUID buildUuid(String mac, String type, int model) {
        if (TextUtils.isEmpty(mac)){
            Logger.debug("ConvertUtils","buildUuid时mac为空");
            return null;
        }
        String[] temp = mac.split(":");
        if (temp == null || temp.length != 6) {
            Logger.debug("ConvertUtils","buildUuid时mac数据异常:"+mac);
            return null;
        }
        String content = "fefe";
        // The MAC parts are appended last to first, so the address appears reversed after the fefe
        // prefix.
        for (int i = temp.length - 1; i >= 0; --i){
            content = content + temp[i];
        }
        content = content + type;
        // The model is written in lowercase hex and padded to two digits, so 5 becomes 05 and 26
        // becomes 1a.
        String modelHexString = Integer.toHexString(model);
        if (modelHexString.length() == 1) {
            modelHexString = "0" + modelHexString;
        }
        // The length is 4 + 12 + the type length + 2 + 10, so a four-character type gives the 32
        // hex digits of a UUID; if UUID.fromString throws, the catch below returns null.
        content = content + modelHexString + "0000000000";
        String uuidStr=toUuidString(content);
        if (TextUtils.isEmpty(uuidStr)) return null;
        Logger.debug("ConvertUtils","buildUuid时数据为:"+uuidStr);
        try {
            return UUID.fromString(uuidStr);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.debug("ConvertUtils","buildUuid时总数据异常:"+content);
            return null;
        }
    }

    /**
     * 转String
     */
    public static String toUuidString(String str) {
        if (TextUtils.isEmpty(str) || str.length() < 20) {
            Logger.debug("ConvertUtils", "strToUuid时数据异常:" + str);
            return "";
        }
        StringBuilder builder = new StringBuilder(str);
        // Each insert index counts the hyphens already added (8, then 8+4+1 = 13, 18, 23), giving
        // groups of 8, 4, 4, 4 and the rest.
        builder.insert(8, "-");
        builder.insert(13, "-");
        builder.insert(18, "-");
        builder.insert(23, "-");
        return builder.toString();

    }

    /**
     * Convert a signed byte to an unsigned int.
     */
    public static int toUnsignedByte(byte a) {
        return a & 0xff;
    }


    /**
     * Convert two signed bytes (high byte first) to a 16-bit unsigned int.
     */
    public static int toUnsignedShort(byte b0, byte b1) {
        return (toUnsignedByte(b0) << 8) + toUnsignedByte(b1);
    }

    public static int[] toIntArray(byte[] array) {
        if (array == null) {
            return null;
        }
        int[] result = new int[array.length];
        for (int i = 0; i < array.length; i++) {
            // Values keep their sign, so the byte 0xFF becomes -1 here, unlike in toUnsignedByte.
            result[i] = array[i];
        }
        return result;
    }

    public static int[] parseHexArray(String str) {
        // A null input or a part that is not hex throws, because nothing is caught here.
        String[] temp = str.split(":");
        int[] destArray = new int[temp.length];
        for (int i = 0; i < temp.length; i++) {
            destArray[i] = Integer.parseInt(temp[i], 16);
        }
        return destArray;
    }

    /**
     * 切割数组
     *
     * @param arr       byte数组
     * @param firstSize 首个组的大小
     * @param blockSize 各组的合适大小
     */
    public static ArrayList<byte[]> splitArray(byte[] arr, int firstSize, int blockSize) {
        int length = 1;
        int size = 0;
        if (arr.length > firstSize) {//有超过1组的数据
            size = arr.length - firstSize;
            // Example: 25 bytes with firstSize 10 and blockSize 6 leave 15; 15/6 = 2, plus 1 for
            // the remainder of 3, gives 4 chunks.
            length += size / blockSize;
            if ((size % blockSize) != 0) length += 1;
        }

        ArrayList<byte[]> list = new ArrayList<byte[]>(length);
        // When everything fits in the first chunk, the input array itself is returned, not a copy.
        if (length == 1) {//只有1组时直接返回原数组
            list.add(arr);
            return list;
        }

        int index = 0;
        for (int i = 0; i < length; i++) {
            if (i == 0) {
                size = firstSize;
            } else if (i == length - 1) {
                // The last chunk takes what follows the first chunk and i-1 full blocks; in the
                // example, i = 3 gives 25-10-12 = 3 bytes.
                size = arr.length - firstSize - blockSize * (Math.abs(i - 1));
            } else {
                size = blockSize;
            }
            byte[] arr1 = new byte[size];
            Logger.debug("ConvertUtils", "splitArray--size:" + size);
            System.arraycopy(arr, index, arr1, 0, arr1.length);
            list.add(arr1);
            index = index + size;
        }

        return list;
    }
}
