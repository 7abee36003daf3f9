package io.mega.megablelib;

import java.util.UUID;

/**
 * GATT layout of the ring. The vendor service and characteristic UUIDs were not part of the
 * sources; the values here follow one vendor base and can be replaced before connecting.
 * CLIENT_CHARACTERISTIC_CONFIG and the DFU UUIDs are the Bluetooth SIG / Nordic standard ones.
 */
public class MegaBleConfig {
    /**
     * Not final, so an app can replace these before connecting; they must match the ring's real
     * GATT layout.
     */
    public static UUID ROOT = UUID.fromString("0000ff00-0000-1000-8000-00805f9b34fb");
    public static UUID INDICATE = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    public static UUID NOTIFY = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");
    public static UUID READ = UUID.fromString("0000ff03-0000-1000-8000-00805f9b34fb");
    public static UUID WRITE = UUID.fromString("0000ff04-0000-1000-8000-00805f9b34fb");
    public static UUID WRITE_N = UUID.fromString("0000ff05-0000-1000-8000-00805f9b34fb");

    /**
     * The standard descriptor written to turn notifications or indications on for a
     * characteristic.
     */
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** Nordic legacy DFU service and its control point. */
    public static UUID DFU_SERVICE_UUID = UUID.fromString("00001530-1212-efde-1523-785feabcd123");
    /**
     * The control point must belong to DFU_SERVICE_UUID, so change both together.
     */
    public static UUID DFU_CTRL_UUID = UUID.fromString("00001531-1212-efde-1523-785feabcd123");
}
