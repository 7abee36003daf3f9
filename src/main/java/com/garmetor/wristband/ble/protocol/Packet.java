/*
 * Splits a received frame into a command id, a 4-bit version and a list of PacketItems, and frames
 * already-built item bytes for sending. Byte 0 is the command id and the high nibble of byte 1 is
 * the version; the rest is items packed back to back.
 */
package com.garmetor.wristband.ble.protocol;

import java.util.ArrayList;
import java.util.List;

public class Packet {

    private byte cmdId;
    private int version;
    private List<PacketItem> items;

    private Packet() {

    }

    public static int defaultVersion() {
        return 0;
    }

    public static Packet parse(byte[] packetData) {
        if (packetData.length < 2) {
            return null;
        }
        Packet packet = new Packet();
        packet.cmdId = packetData[0];
        packet.version = (packetData[1] >> 4) & 0xF;
        packet.items = new ArrayList<>();

        byte[] itemData;
        // readLen counts the bytes not yet parsed, and each pass consumes 3 plus the payload
        // length. For example, 12 bytes holding a 4-byte-payload item and an empty item go 10,
        // then 3, then 0. A truncated trailing item makes PacketItem.parse return null, so it is
        // dropped.
        int readLen = packetData.length - 2;
        while (true) {
            itemData = new byte[readLen];
            System.arraycopy(packetData, packetData.length - readLen, itemData, 0, itemData.length);
            PacketItem item = PacketItem.parse(itemData);
            if (item == null) {
                break;
            }
            packet.items.add(item);

            readLen -= 3 + item.getPayloadLength();
            if (readLen <= 0) {
                break;
            }
        }

        return packet;
    }

    public static byte[] build(byte cmdId, byte[] items) {
        byte[] packetData = new byte[2 + items.length];
        packetData[0] = cmdId;
        packetData[1] = (byte) ((defaultVersion() << 4) & 0xFF);
        System.arraycopy(items, 0, packetData, 2, items.length);
        return packetData;
    }

    public List<PacketItem> getItems() {
        return items;
    }

    public byte getCmdId() {
        return cmdId;
    }

    @Override
    public String toString() {
        return "cmdId: " + cmdId + ", version: " + version;
    }
}
