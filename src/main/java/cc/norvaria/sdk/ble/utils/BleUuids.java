package cc.norvaria.sdk.ble.utils;

import java.util.UUID;

/**
 * GATT layout of the monitor: the Nordic UART style command service (write / notify), the data
 * service (bulk frames and the extended channel), and the device service (name, config, status,
 * version, OTA).
 */
public class BleUuids {
    /**
     * Standard Client Characteristic Configuration descriptor, written to switch notifications or
     * indications on.
     */
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    // 命令服务
    public static final UUID SERVICE_COMMAND = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID CHAR_WRITE = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID CHAR_COMMAND_NOTIFY = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");

    // 数据服务
    public static final UUID SERVICE_DATA = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID CHAR_DATA = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    public static final UUID CHAR_INDICATE = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");

    // 设备服务
    public static final UUID SERVICE_DEVICE = UUID.fromString("0000ffd0-0000-1000-8000-00805f9b34fb");
    public static final UUID CHAR_NAME = UUID.fromString("0000ffd1-0000-1000-8000-00805f9b34fb");
    public static final UUID CHAR_CONFIG = UUID.fromString("0000ffd2-0000-1000-8000-00805f9b34fb");
    public static final UUID CHAR_STATUS = UUID.fromString("0000ffd3-0000-1000-8000-00805f9b34fb");
    public static final UUID CHAR_VERSION = UUID.fromString("0000ffd4-0000-1000-8000-00805f9b34fb");
    public static final UUID CHAR_OTA = UUID.fromString("0000ffd5-0000-1000-8000-00805f9b34fb");
}
