/*
 * fromBytes copies the caller's bytes, walks every field once and leaves the results in the public
 * fields. Service UUIDs are appended to the list, while manufacturer data and the device name keep
 * the last matching field. For null or empty input the UUID list is empty and the other two fields
 * stay null.
 */
package cn.galvilio.icdevicemanager.util;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads the length-type-value fields of a BLE advertisement; fields of unhandled types are
 * skipped.
 */
public class AdvertisementParser {
    private byte rawData[];

    public List<String> serviceUuids;
    public byte[] manufacturerData;
    public String deviceName;

    private void parseAdvertisement() {
        ByteBuf buf = ByteBuf.wrap(rawData);
        while (true) {
            // ByteBuf returns 0 once all bytes are read, so running off the end stops the loop
            // just as a zero length byte (padding) does.
            int fieldLength = buf.readUnsignedByte();
            if (fieldLength == 0) break;
            int fieldType = buf.readUnsignedByte();
            if (fieldType == 0x3 || fieldType == 0x2) { // incomplete / complete service UUIDs
                // The length byte counts the type byte too; a field 03 03 0D 18 leaves two payload
                // bytes, that is one UUID.
                --fieldLength; // remove one byte for the field code
                int serviceUuidLength = 2;
                int uCount = fieldLength / serviceUuidLength;
                for (int i = 0; i < uCount; ++i) {
                    // The 16-bit UUID is read little-endian through ByteBuf, so the bytes 0D 18
                    // yield 0x180D.
                    int uuidV = buf.readUnsignedShort();
                    // Expands the 16-bit value into the Bluetooth base UUID, e.g. 0x180D becomes
                    // 0000180D-0000-1000-8000-00805F9B34FB.
                    String uuidStr = String.format("%08X-0000-1000-8000-00805F9B34FB", uuidV);
                    serviceUuids.add(uuidStr);
                }
            } else if (fieldType == 0xFF) { // manufacturer specific data
                if (--fieldLength > 0) {
                    manufacturerData = new byte[fieldLength];
                    buf.readBytes(manufacturerData, manufacturerData.length);
                }
            } else if (fieldType == 0x09) { // complete local name
                if (--fieldLength > 0) {
                    byte[] deviceNameBytes = new byte[fieldLength];
                    buf.readBytes(deviceNameBytes, fieldLength);
                    try {
                        deviceName = new String(deviceNameBytes, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            } else if (fieldType == 0x01) { // flags
                // Consumes the one-byte flags payload without keeping it.
                buf.readUnsignedByte();
            } else if (--fieldLength > 0) { // other field types: skip the payload
                buf.skip(fieldLength);
            }
        }
    }

    // 解析广播包数据
    public static AdvertisementParser fromBytes(byte[] advertiseData) {
        AdvertisementParser parser = new AdvertisementParser();
        parser.serviceUuids = new ArrayList<String>();
        if (advertiseData != null && advertiseData.length > 0) {
            parser.rawData = Arrays.copyOf(advertiseData, advertiseData.length);
            parser.parseAdvertisement();
        }
        return parser;
    }
}
