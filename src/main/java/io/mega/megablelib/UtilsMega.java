/*
 * Turns device data into readable values: the DFU address derived from a MAC, a device-info record
 * decoded into version, serial number, hardware-check and run-state strings, and monitor stop
 * codes mapped to messages.
 */
package io.mega.megablelib;

import java.util.HashMap;

public class UtilsMega {

    /**
     * Adds one to the last two hex digits and keeps only the two lowest digits, with no carry into
     * earlier bytes. Example: ending "0A" becomes "0B", "FF" becomes "00". Output digits are
     * uppercase.
     */
    static String getDfuMac(String _mac) {
        String str_0 = _mac.substring(0,_mac.length() - 2);
        int tmp_1 = Integer.parseInt(_mac.substring(_mac.length() - 2), 16) + 1;
        String str_1 = String.format("%02X", tmp_1);
        return str_0 + str_1.substring(str_1.length() - 2);
    }

    /**
     * Expects at least 13 unsigned values (0 to 255). Version bytes split into high and low
     * nibbles, e.g. 0x21 gives "2.1".
     */
    static HashMap<String, String> parseReadData(int[] bytes) {
        int _hardwareVer_1 = (bytes[0] & 0xf0) >> 4;
        int _hardwareVer_2 = bytes[0] & 0x0f;

        int _firmwareVer_1 = (bytes[1] & 0xf0) >> 4;
        int _firmwareVer_2 = bytes[1] & 0x0f;
        // Third firmware part is big-endian over bytes[2] and bytes[3], e.g. 0x01 and 0x02 give
        // 258.
        int _firmwareVer_3 = (bytes[2] << 8) | bytes[3];

        int _bootLoaderVer_1 = (bytes[4] & 0xf0) >> 4;
        int _bootLoaderVer_2 = bytes[4] & 0x0f;

        String sn_str = "0000";
        if (bytes[5] != 0) {
            HashMap<Integer, String> hashMap = new HashMap<Integer, String>();
            hashMap.put(1, "P11B");
            // Number is (bytes[5]*100 + bytes[6])*1000000 plus bytes[7..9] big-endian, e.g. 2, 3,
            // 0, 1, 2 gives 203000258; the prefix text comes from bytes[10] looked up in the map.
            sn_str = hashMap.get(bytes[10]) + ((bytes[5] * 100 + bytes[6]) * 1000000 + (bytes[7] << 16) + (bytes[8] << 8) + bytes[9]);
        }

        // Bit 0 of bytes[11] is the I2C flag, bit 1 GS and bit 2 4404.
        short[] _bases = UtilsData.byteToBits((byte) bytes[11]);
        short _hwList_I2C = _bases[0];
        short _hwList_GS = _bases[1];
        short _hwList_IC4404 = _bases[2];
        String _hwList_Str = "I2C[" + ((_hwList_I2C != 0) ? "y" : "n") + "] GS[" + ((_hwList_GS != 0) ? "y" : "n") + "] 4404[" + ((_hwList_IC4404 != 0) ? "y" : "n") + "] ";

        // 0 is off, 1 on and any other value pause; isRunning is true for every nonzero value,
        // pause included.
        String _status_Str = (bytes[12] == 0) ? "off" : (bytes[12] == 1) ? "on" : "pause";
        boolean _status_Bool = (bytes[12] != 0);
        String hardwareVer_str = String.format("%s.%s", _hardwareVer_1, _hardwareVer_2);
        String firmwareVer_str = String.format("%s.%s.%s", _firmwareVer_1, _firmwareVer_2, _firmwareVer_3);
        String bootLoaderVer_str = String.format("%s.%s", _bootLoaderVer_1, _bootLoaderVer_2);
        String otherInfo_str = String.format("HW: v%s BL: v%s hwCheck: %s run: %s", hardwareVer_str, bootLoaderVer_str, _hwList_Str, _status_Str);

        HashMap<String, String> data_map = new HashMap<>();
        data_map.put("otherInfo", otherInfo_str);
        data_map.put("hwVer", hardwareVer_str);
        data_map.put("fwVer", firmwareVer_str);
        data_map.put("blVer", bootLoaderVer_str);
        data_map.put("sn", sn_str);
        data_map.put("isRunning", String.valueOf(_status_Bool));
        return data_map;
    }

    /**
     * Codes 1 to 5 return fixed messages; any other code returns an empty string.
     */
    static String getMonitorStopReason(int type) {
        switch (type) {
            case 5:
                return "上次监测由于戒指flash错误而关闭";
            case 4:
                return "上次监测由于戒指低电而关闭";
            case 3:
                return "上次监测由于戒指内存溢出而关闭";
            case 2:
                return "上次监测由于戒指重启而关闭";
            case 1:
                return "上次监测超时，已自动关闭";
            default:
                return "";
        }
    }
}
