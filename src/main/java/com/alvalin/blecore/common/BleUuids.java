/*
 * Holds the UUIDs of the service and characteristics used for talking to a device, and picks them
 * from four parallel tables. Until selectUuids runs against a GattServiceLookup, the getters
 * return values built from the first set of text constants. selectUuids either forces a table
 * position or scans the service table and takes the first service the lookup reports. It then
 * copies that position from each table into the four current fields. The fields are static, so
 * every caller shares the choice.
 */
package com.alvalin.blecore.common;

import com.alvalin.blecore.gatt.GattServiceLookup;
import com.alvalin.protocal.log.LogUtil;

import java.util.UUID;

public class BleUuids {
    // 0 forces index 0, 1 forces index 2, anything else detects the index from the services
    private static int selectedUuidIndex = -1;

    private static String mainServiceUuidText = "e0262760-08c2-11e1-9073-0e8ac72e1980";
    private static String writeCharUuidText = "e0262760-08c2-11e1-9073-0e8ac72e1981";
    private static String notifyCharUuidText = "e0262760-08c2-11e1-9073-0e8ac72e1982";

    private static String batteryServiceUuidText = "000018A0-0000-1000-8000-00805F9B34FB";
    private static String batteryLevelUuidText = "00002AA0-0000-1000-8000-00805F9B34FB";
    private static String batteryNotifyUuidText = "00002AA1-0000-1000-8000-00805F9B34FB";
    
    private static String otaServiceUuidText = "00002760-08c2-11e1-9073-0e8ac72e1001";
    private static String otaWriteUuidText = "00002760-08c2-11e1-9073-0e8ac72e0001";
    private static String otaNotifyUuidText = "00002760-08c2-11e1-9073-0e8ac72e0002";

    private static UUID serviceUuid = UUID.fromString(mainServiceUuidText);
    private static UUID charWriteUuid = UUID.fromString(writeCharUuidText);
    /**
     * Starts equal to the write characteristic; selectUuids can later give it a different entry,
     * as happens at position 1.
     */
    private static UUID charWriteAltUuid = UUID.fromString(writeCharUuidText);
    private static UUID charNotifyUuid = UUID.fromString(notifyCharUuidText);

    /**
     * The tables are read with the same index. Each must therefore keep four entries in matching
     * order, and position i of the write and alternate-write tables belongs to the service at
     * position i.
     */
    private static UUID[] serviceUuids = new UUID[] {UUID.fromString(mainServiceUuidText), UUID.fromString("0783b03e-8535-b5a0-7140-a304d2495cb7"), UUID.fromString(batteryServiceUuidText), UUID.fromString(otaServiceUuidText)};
    private static UUID[] writeUuids = new UUID[] {UUID.fromString(writeCharUuidText), UUID.fromString("0783b03e-8535-b5a0-7140-a304d2495cba"), UUID.fromString(batteryLevelUuidText), UUID.fromString(otaWriteUuidText)};
    private static UUID[] writeAltUuids = new UUID[] {UUID.fromString(writeCharUuidText), UUID.fromString("0783b03e-8535-b5a0-7140-a304d2495cb8"), UUID.fromString(batteryLevelUuidText), UUID.fromString(otaWriteUuidText)};
    /**
     * Each entry is the notify characteristic of the service at the same index.
     */
    private static UUID[] notifyUuids = new UUID[] {UUID.fromString(notifyCharUuidText), UUID.fromString("0783b03e-8535-b5a0-7140-a304d2495cb8"), UUID.fromString(batteryNotifyUuidText), UUID.fromString(otaNotifyUuidText)};

    public static void selectUuids(GattServiceLookup gatt) {
        int selectedIndex;
        if (selectedUuidIndex == 0) {
            selectedIndex = 0;
            LogUtil.log("UUIDStorage", "force uuid index " + selectedIndex);
        } else if (selectedUuidIndex == 1) {
            selectedIndex = 2;
            LogUtil.log("UUIDStorage", "force uuid index " + selectedIndex);
        } else {
            // If the lookup reports none of the listed services, position 0 is kept.
            selectedIndex = 0;
            // The scan runs in table order and stops at the first hit, so earlier entries win. For
            // example, a device exposing the services at positions 2 and 3 but not 0 or 1 gets
            // position 2.
            for (int i = 0; i < BleUuids.serviceUuids.length; i++) {
                if (gatt.hasService(BleUuids.serviceUuids[i])) {
                    selectedIndex = i;
                    LogUtil.log("UUIDStorage", "get uuid index " + selectedIndex);
                    break;
                }
            }
        }

        // Guards the table reads below; a position outside the tables only logs and leaves the
        // current UUIDs as they were.
        if (selectedIndex >= 0 && selectedIndex < BleUuids.serviceUuids.length) {
            BleUuids.serviceUuid = BleUuids.serviceUuids[selectedIndex];
            BleUuids.charWriteUuid = BleUuids.writeUuids[selectedIndex];
            BleUuids.charWriteAltUuid = BleUuids.writeAltUuids[selectedIndex];
            BleUuids.charNotifyUuid = BleUuids.notifyUuids[selectedIndex];
        } else {
            LogUtil.log("UUIDStorage", "invalid uuid index");
        }
    }

    public static UUID getNotifyUuid() {
        return charNotifyUuid;
    }

    public static UUID getWriteAltUuid() {
        return charWriteAltUuid;
    }

    public static UUID getServiceUuid() {
        return serviceUuid;
    }

    public static UUID getWriteUuid() {
        return charWriteUuid;
    }
}
