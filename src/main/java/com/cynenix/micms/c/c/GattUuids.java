package com.cynenix.micms.c.c;

import java.util.UUID;

/**
 * GATT characteristics of the ECG recorder (BlueNRG based): the ECG sample, status and command
 * characteristics of the vendor service, plus the standard GAP / device information ones.
 */
public class GattUuids {
    public static final UUID ECG_SERVICE = UUID.fromString("0000fe40-cc7a-482a-984a-7f2ed5b3e58f");
    // ECG采样数据通知
    public static final UUID ECG_NOTIFY = UUID.fromString("0000fe41-8e22-4541-9d4c-21edae82ed19");
    // 命令写入/应答通知
    public static final UUID COMMAND = UUID.fromString("0000fe42-8e22-4541-9d4c-21edae82ed19");
    // 电量/步数通知
    public static final UUID STATUS_NOTIFY = UUID.fromString("0000fe43-8e22-4541-9d4c-21edae82ed19");
    // 存储数据读取
    public static final UUID DATA = UUID.fromString("0000fe44-8e22-4541-9d4c-21edae82ed19");

    /**
     * Standard Bluetooth SIG 16-bit UUIDs on the base UUID: 0x2A00 Device Name, 0x2A24 Model
     * Number, 0x2A25 Serial Number, 0x2A26 Firmware Revision String.
     */
    public static final UUID DEVICE_NAME = UUID.fromString("00002a00-0000-1000-8000-00805f9b34fb");
    public static final UUID MODEL_NUMBER = UUID.fromString("00002a24-0000-1000-8000-00805f9b34fb");
    public static final UUID SERIAL_NUMBER = UUID.fromString("00002a25-0000-1000-8000-00805f9b34fb");
    public static final UUID FIRMWARE_VERSION = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");

    /**
     * Client Characteristic Configuration descriptor. Writing it makes the device start or stop
     * notifying (see BluetoothLeService.nextNotification).
     */
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
}
