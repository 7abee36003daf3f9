/*
 * Encodes and decodes one item: a key byte, a 9-bit payload length spread over the next two bytes,
 * then the payload. parse returns null when there are fewer than 3 bytes, or fewer bytes than the
 * length claims. Extra trailing bytes are ignored, which is what lets Packet.parse hand it the
 * whole remaining tail.
 */
package com.garmetor.wristband.ble.protocol;

public class PacketItem {

    private byte key;
    private int payloadLength;
    private byte[] payload;

    private PacketItem() {}

    public static PacketItem parse(byte[] itemData) {
        if (itemData.length < 3) {
            return null;
        }
        PacketItem item = new PacketItem();
        item.key = itemData[0];
        // The length is the low bit of byte 1 times 256 plus byte 2, so 0x01, 0x2C gives 300. The
        // 0x100 and 0xFF masks drop the sign extension of the bytes.
        item.payloadLength = ((itemData[1] << 8) & 0x100) | (itemData[2] & 0xFF);
        if (itemData.length < 3 + item.payloadLength) {
            return null;
        }
        item.payload = new byte[item.payloadLength];
        System.arraycopy(itemData, 3, item.payload, 0, item.payload.length);
        return item;
    }

    public static byte[] build(byte key, byte[] payload) {
        byte[] itemData;
        if (payload != null) {
            itemData = new byte[3 + payload.length];
            System.arraycopy(payload, 0, itemData, 3, payload.length);
            itemData[0] = key;
            itemData[1] = (byte) ((payload.length >> 8) & 0x01);
            itemData[2] = (byte) (payload.length & 0xFF);
        } else {
            itemData = new byte[]{key, 0x00, 0x00};
        }
        return itemData;
    }

    public byte getKey() {
        return key;
    }

    public int getPayloadLength() {
        return payloadLength;
    }

    public byte[] getPayload() {
        return payload;
    }

    @Override
    public String toString() {
        return "key: " + key + ", payloadLength: " + payloadLength;
    }
}
