/*
 * Stateless static helpers that the other classes here lean on. ByteBuf uses swapBytes16 for its
 * little-endian reads, AppLogger uses randomString for its log directory, and PreferenceCache uses
 * the recursive JSON-to-list and JSON-to-map conversion to read stored lists. The rest format
 * bytes and MAC addresses, compare MACs and round unit conversions.
 */
package cn.galvilio.icdevicemanager.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataUtil {
    public static Integer bitAt(Integer number, Integer index) {
        Integer mask = (1 << index);
        // Tests one bit: bitAt(5, 2) masks 5 with 4, gets 4, and returns 1.
        return ((number & mask) > 0) ? 1 : 0;
    }

    public static String bytesToHex(final byte[] bytes) {
        if (null == bytes) {
            return "";
        }

        StringBuffer result = new StringBuffer(bytes.length * 2);

        for (int i = 0; i < bytes.length; i++) {

            result.append(String.format("%02X", bytes[i] & 0xFF));
            // Two uppercase digits per byte with a space after every fourth, so five bytes give
            // 01020304 05 and exactly four bytes end in a trailing space.
            if ((i + 1) % 4 == 0)
                result.append(" ");
        }
        return result.toString();
    }

    public static String listToJson(List<?> list) {
        if (list == null) return "[]";
        StringBuffer sb = new StringBuffer(32);
        sb.append("[");
        Integer index = 0;
        Integer size = list.size();
        for (Object item : list) {
            if (item instanceof Map<?,?>) {
                item = mapToJson((Map<?,?>)item);
            } else if (item instanceof List<?>) {
                item = listToJson((List<?>)item);
            }
            // Items other than maps and lists go in through toString without quoting, so a list of
            // the strings a and b becomes [a,b].
            sb.append(item);
            if (index != size - 1) sb.append(",");
            index ++;
        }
        sb.append("]");
        return sb.toString();
    }

    public static String mapToJson(Map<?,?> map) {
        if (map == null) return "{}";
        StringBuffer sb = new StringBuffer(32);
        sb.append("{");
        Integer index = 0;
        Integer size = map.size();
        for (Object itemKey : map.keySet()) {
            Object item = map.get(itemKey);
            if (item instanceof Map<?,?>) {
                item = mapToJson((Map<?,?>)item);
            } else if (item instanceof List<?>) {
                item = listToJson((List<?>)item);
            }

            // Keys and values are joined as key:value without quotes, in the map's own iteration
            // order.
            sb.append(itemKey + ":" + item);
            if (index != size - 1) sb.append(",");
            index ++;
        }
        sb.append("}");
        return sb.toString();
    }

    public static String randomUuid() {
        // Yields 32 uppercase hex digits with the dashes removed.
        return UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }


    public static boolean macEquals(String mac1, String mac2) {
        String targetMacVal = mac1.replaceAll(":","").toUpperCase();
        String dstMacVal = mac2.replaceAll(":","").toUpperCase();

        // Both addresses must have exactly 12 characters after the colons are stripped, or they
        // never match.
        if (targetMacVal.length() != 12 || dstMacVal.length() != 12) return false;
        if (targetMacVal.equalsIgnoreCase(dstMacVal)) return true;

        Integer length = 12/2;
        boolean matched = true;
        for (int i = 0; i < length; i ++) {
            String item1 = targetMacVal.substring(i * 2, i * 2 + 2);
            // Pairs byte i of the first with byte 5 - i of the second, so AA:BB:CC:DD:EE:FF also
            // matches FF:EE:DD:CC:BB:AA.
            String item2 = dstMacVal.substring((length - 1 -i) * 2, (length - 1 -i) * 2 +2);
            if (!item1.equalsIgnoreCase(item2)) {
                matched = false;
                break;
            }
        }
        return matched;
    }

    public static List<Object> jsonArrayToList(JSONArray array) {
        List<Object> val = new ArrayList<Object>();
        for (int i = 0; i < array.length(); i ++) {
            Object valItem = null;
            try {
                valItem = array.get(i);
                if (valItem instanceof JSONObject) {
                    valItem = jsonToMap((JSONObject)valItem);
                } else if (valItem instanceof JSONArray) {
                    valItem = jsonArrayToList((JSONArray)valItem);
                }
            } catch(JSONException e) {
                e.printStackTrace();
            }
            // Entries whose read throws JSONException are left out; JSONObject.NULL is an object,
            // not null, so it is kept.
            if (valItem != null) {
                val.add(valItem);
            }
        }
        return val;
    }

    public static Map<String, Object> jsonToMap(JSONObject jsonObject) {
        HashMap<String,Object> val = new HashMap<String, Object>();
        if (jsonObject == null) {
            return val;
        }

        Iterator<?> keys = jsonObject.keys();
        while(keys.hasNext()){
            String key = (String) keys.next();
            Object valItem = null;
            try {
                valItem = jsonObject.get(key);
                if (valItem instanceof JSONObject) {
                    valItem = jsonToMap((JSONObject) valItem);
                } else if (valItem instanceof JSONArray) {
                    valItem = jsonArrayToList((JSONArray)valItem);
                }
            } catch(JSONException e) {
                e.printStackTrace();
            }
            if (valItem != null) {
                val.put(key, valItem);
            }
        }

        return val;
    }

    public static double kgToPound(double value, int pointNum) {
        // Converts kilograms to pounds and rounds: 70 kg times the factor is about 154.32, which
        // becomes 154.3 at one decimal.
        return DataUtil.roundTo(value * 2.2046225070953369140625, pointNum);
    }

    public static double roundTo(double value, int pointNum) {
        double decimal_part = 0.49f;
        int m = (int)Math.pow(10, pointNum);
        double valueSize = value * m;
        int valueInt = (int)valueSize;
        double valueDecimal = valueSize - valueInt;
        // Rounds up once the dropped part reaches 0.49: roundTo(1.25, 1) sees 12.5 with fraction
        // 0.5 and gives 1.3, while roundTo(1.24, 1) keeps 1.2.
        if (valueDecimal >= decimal_part) {
            valueInt = valueInt + 1;
        }

        return valueInt / (m * 1.0);
    }

    public static String formatMac(String macAddessStr) {
        String targetMacVal = macAddessStr.replaceAll(":","").toUpperCase();
        StringBuffer sb = new StringBuffer(16);
        // An odd trailing character is dropped; aabbccddeeff becomes AA:BB:CC:DD:EE:FF.
        Integer length = targetMacVal.length() / 2;
        for (int i = 0; i < length; i ++) {
            String item = targetMacVal.substring(i * 2, i * 2+2);
            sb.append(item);
            sb.append(":");
        }
        // Removes the last colon; input shorter than two characters leaves the buffer empty, and
        // then this call throws.
        sb.deleteCharAt(sb.length()-1);
        return sb.toString();
    }

    public static String randomString(int length) {
        String str="abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random=new Random();
        StringBuffer sb=new StringBuffer();
        for(int i=0;i<length;i++){
            // nextInt(62) covers all 62 letters and digits of str.
            int number=random.nextInt(62);
            sb.append(str.charAt(number));
        }
        return sb.toString();
    }

    public static int swapBytes16(int value)
    {
        // Exchanges the low and high byte of a 16-bit value, so 0x1234 becomes 0x3412; bits above
        // 16 are dropped.
        return (value & 0xFFFF & 0xFF) << 8 | (value & 0xFFFF & 0xFF00) >> 8;
    }
}
