/*
 * Turns a raw reply from the watch into an operation name and tells whether a name is in the
 * handled set. getActionName first filters by characteristic UUID and then keys on the first byte:
 * 0xA1 replies are split into password confirm or modify by byte 3, and every other id is looked
 * up in actionNameMap. isSupportedOperate checks a name against a list, so a caller can chain the
 * two. The id map is built when the class loads, while the list stays null until its first use.
 */
package app.watch.protocol;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class OperateCodeMapper extends BleConstants {
    /**
     * Null until isSupportedOperate first runs, then built once and kept for the life of the
     * class.
     */
    static List<String> supportedOperates;
    /**
     * Built by the static initializer, so a lookup never finds it null; keys are boxed bytes, and
     * an id with no entry yields the fallback name from lookupActionName.
     */
    static Map<Byte, String> actionNameMap = buildActionNameMap();

    /**
     * The list holds the two password operations, which come only from the 0xA1 branch of
     * getActionName. It omits some map names, such as multi_alarm_oprate and read_battery_sleep,
     * so those names are reported as unsupported. device_msg_oprate is added twice; contains only
     * checks presence, so the repeat has no effect.
     */
    private static List<String> buildSupportedOperates() {
        List<String> ble_can_deal_records = new ArrayList<String>();
        ble_can_deal_records.add("pwd_comfirm_oprate");
        ble_can_deal_records.add("pwd_modify_oprate");
        ble_can_deal_records.add("device_function");
        ble_can_deal_records.add("device_msg_oprate");
        ble_can_deal_records.add("heart_read_oprate");
        ble_can_deal_records.add("bp_oprate");
        ble_can_deal_records.add("bp_model_setting_oprate");
        ble_can_deal_records.add("read_current_sport_oprate");
        ble_can_deal_records.add("read_battery_oprate");
        ble_can_deal_records.add("take_photo_oprate");
        ble_can_deal_records.add("alarm_oprate");
        ble_can_deal_records.add("person_info_oprate");
        ble_can_deal_records.add("long_seat_oprate");
        ble_can_deal_records.add("change_watch_language_oprate");
        ble_can_deal_records.add("night_turn_opeate");
        ble_can_deal_records.add("custom_setting_oprate");
        ble_can_deal_records.add("find_watch_by_phon_oprate");
        ble_can_deal_records.add("heart_waring_oprate");
        ble_can_deal_records.add("spo2h_read_oprate");
        ble_can_deal_records.add("fatigue_read_oprate");
        ble_can_deal_records.add("drink_oprate");
        ble_can_deal_records.add("find_phone_by_watch_operate");
        ble_can_deal_records.add("device_msg_oprate");
        ble_can_deal_records.add("women_mense_setting_oprate");
        ble_can_deal_records.add("count_down_oprate");
        ble_can_deal_records.add("screen_ligth_oprate");
        ble_can_deal_records.add("screen_style_oprate");
        ble_can_deal_records.add("check_wear_oprate");
        ble_can_deal_records.add("read_current_sport_sportmodel_oprate");
        ble_can_deal_records.add("sport_model_openclose_oprate");
        ble_can_deal_records.add("pnone_message");
        ble_can_deal_records.add("all_setting_oprate");
        return ble_can_deal_records;
    }

    private static Map<Byte, String> buildActionNameMap() {
        Map<Byte, String> map = new HashMap<Byte, String>();

        // Literals above 0x7F need the (byte) cast and become negative, so (byte) 0xE0 is -32 and
        // matches the signed data[0] of a reply; letter case in the hex makes no difference.
        map.put((byte) 0xE0, "read_battery_sleep");
        map.put((byte) 0xD1, "read_battery_original");
        map.put((byte) 0xE1, "long_seat_oprate");
        map.put((byte) 0xAB, "alarm_oprate");
        map.put((byte) 0xAA, "night_turn_opeate");
        map.put((byte) 0xA0, "read_battery_oprate");
        map.put((byte) 0x91, "bp_model_setting_oprate");
        map.put((byte) 0xC1, "pnone_message");
        map.put((byte) 0xA7, "device_function");
        map.put((byte) 0xa4, "device_number");
        map.put((byte) 0xD0, "heart_read_oprate");
        map.put((byte) 0xA8, "read_current_sport_oprate");
        map.put((byte) 0xD8, "read_current_sport_sportmodel_oprate");
        map.put((byte) 0x90, "bp_oprate");
        map.put((byte) 0xa3, "person_info_oprate");
        map.put((byte) 0xd7, "drink_oprate");
        map.put((byte) 0xc2, "send_content_to_watch_oprate");
        map.put((byte) 0xAD, "device_msg_oprate");
        map.put((byte) 0xAE, "find_watch_by_phon_oprate");
        map.put((byte) 0xaf, "disconnect_watch_oprate");
        map.put((byte) 0xE2, "check_wear_oprate");
        map.put((byte) 0xA2, "oad_cmd_oprate");
        map.put((byte) 0xB8, "custom_setting_oprate");
        map.put((byte) 0xB6, "take_photo_oprate");
        map.put((byte) 0xB5, "find_phone_by_watch_operate");
        map.put((byte) 0xF4, "change_watch_language_oprate");
        map.put((byte) 0x80, "spo2h_read_oprate");
        map.put((byte) 0x81, "fatigue_read_oprate");
        map.put((byte) 0x85, "women_mense_setting_oprate");
        map.put((byte) 0xB2, "count_down_oprate");
        map.put((byte) 0xB9, "multi_alarm_oprate");
        map.put((byte) 0xAC, "heart_waring_oprate");
        map.put((byte) 0xB1, "screen_ligth_oprate");
        map.put((byte) 0xC7, "screen_style_oprate");

        // 0xA1 has no entry, because getActionName resolves it before any lookup, so an entry for
        // it here would never be reached.
        map.put((byte) 0xD4, "sport_model_origin_oprate");
        map.put((byte) 0xD2, "read_battery_spo2h_original");
        map.put((byte) 0xD5, "sport_model_openclose_oprate");
        map.put((byte) 0xD3, "sport_model_crc_oprate");
        map.put((byte) 0xB3, "all_setting_oprate");
        map.put((byte) 0xD9, "hrv_origan_oprate");
        return map;
    }

    /**
     * characteristicUuid must be non-null. For the three accepted characteristics, data must also
     * hold at least one byte, since data[0] is read without a guard. Any other characteristic
     * returns an empty string without touching data.
     */
    public static String getActionName(UUID characteristicUuid, byte[] data) {
        if (characteristicUuid.equals(BleConstants.notifyCharUuid) || characteristicUuid.equals(BleConstants.readCharUuid)
                || characteristicUuid.equals(BleConstants.f002Char2Uuid)) {
            // Other ids go straight to the map whatever the length, so a reply starting with
            // (byte) 0xA0 on the notify characteristic gives read_battery_oprate.
            if (data[0] != (byte) 0xA1) {
                return lookupActionName(data[0]);
            }
            // Byte 3 must exist before it is read, so a shorter 0xA1 reply yields an empty string
            // instead of an exception.
            if (data.length < 4) {
                return "";
            }
            // 0xA1 replies: byte 3 tells password confirm from password modify
            if (data[3] == 0 || data[3] == 1 || data[3] == 6) {
                return "pwd_comfirm_oprate";
            }
            // Example: {(byte) 0xA1, 0, 0, 2} fails the first check and returns pwd_modify_oprate;
            // a byte 3 other than 0, 1, 2, 3 or 6 falls through to the empty string below.
            if (data[3] == 2|| data[3]==3) {
                return "pwd_modify_oprate";
            }
        }
        // An empty result means the reply was not recognised. It differs from the unkonw action
        // text that an unmapped id on an accepted characteristic returns.
        return "";
    }


    /**
     * The byte autoboxes to a Byte that equals the boxed keys by value. TextUtils.isEmpty covers
     * both a missing key (null) and an empty name.
     */
    private static String lookupActionName(byte commandId) {
        String name = actionNameMap.get(commandId);
        return TextUtils.isEmpty(name) ? "unkonw action" : name;
    }

    /**
     * The lazy build is checked on every call. A null operateCode returns false, because
     * ArrayList.contains matches null only against null elements and the list holds none.
     */
    public static boolean isSupportedOperate(String operateCode) {
        if (supportedOperates == null) {
            supportedOperates = buildSupportedOperates();
        }
        return supportedOperates.contains(operateCode);
    }
}
