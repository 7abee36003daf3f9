/*
 * Parses one advertisement's raw bytes once, in the constructor, into the fields the getters
 * return. Each AD structure is a length byte that counts the type byte and the data, then the
 * type, then the data; parse walks them in order. Parcelling carries only the raw bytes, so the
 * receiving side parses them again.
 */
package com.dravanex.qnble.scanner;

import android.os.Parcel;
import android.os.ParcelUuid;
import android.os.Parcelable;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The advertising data of one scan hit, kept as raw bytes and parsed into its AD structures
 * (length, type, data): the local name, the 16/32/128-bit service UUIDs, the manufacturer
 * specific data (by company id) and the first service data block.
 */
public class ScanRecord2 implements Parcelable {
    private static final int TYPE_UUID16_PARTIAL = 0x02;
    private static final int TYPE_UUID16 = 0x03;
    private static final int TYPE_UUID32_PARTIAL = 0x04;
    private static final int TYPE_UUID32 = 0x05;
    private static final int TYPE_UUID128_PARTIAL = 0x06;
    private static final int TYPE_UUID128 = 0x07;
    private static final int TYPE_SHORT_NAME = 0x08;
    private static final int TYPE_NAME = 0x09;
    private static final int TYPE_SERVICE_DATA16 = 0x16;
    private static final int TYPE_SERVICE_DATA32 = 0x20;
    private static final int TYPE_SERVICE_DATA128 = 0x21;
    private static final int TYPE_MANUFACTURER = 0xFF;
    /**
     * Appended to a 16- or 32-bit UUID written as eight hex digits to form the full Bluetooth base
     * UUID; for example, 0x180D gives 0000180d-0000-1000-8000-00805f9b34fb.
     */
    private static final String BASE_UUID_SUFFIX = "-0000-1000-8000-00805f9b34fb";

    private final byte[] bytes;
    private String deviceName;
    private final List<ParcelUuid> serviceUuids = new ArrayList<>();
    private final SparseArray<byte[]> manufacturerSpecificData = new SparseArray<>();
    private byte[] serviceData;

    /**
     * Null bytes become an empty array, which parses to no name, no UUIDs and no data.
     */
    public ScanRecord2(byte[] bytes) {
        this.bytes = bytes != null ? bytes : new byte[0];
        parse();
    }

    private void parse() {
        int i = 0;
        while (i < bytes.length) {
            int len = bytes[i] & 0xFF;
            // A zero length, or a structure that runs past the end, stops parsing; everything
            // parsed before it is kept.
            if (len == 0 || i + 1 + len > bytes.length) {
                break;
            }
            int type = bytes[i + 1] & 0xFF;
            int start = i + 2;
            // The length includes the type byte, so 03 03 0D 18 has len 3, type 0x03 and two data
            // bytes.
            int dataLen = len - 1;
            switch (type) {
                case TYPE_UUID16_PARTIAL:
                case TYPE_UUID16:
                    for (int k = 0; k + 2 <= dataLen; k += 2) {
                        // UUID values are little-endian: bytes 0D 18 give 0x180D. The loop bound
                        // skips trailing bytes that are too few for a full UUID.
                        int v = (bytes[start + k] & 0xFF) | ((bytes[start + k + 1] & 0xFF) << 8);
                        serviceUuids.add(new ParcelUuid(UUID.fromString(String.format("%08x", v) + BASE_UUID_SUFFIX)));
                    }
                    break;
                case TYPE_UUID32_PARTIAL:
                case TYPE_UUID32:
                    for (int k = 0; k + 4 <= dataLen; k += 4) {
                        long v = (bytes[start + k] & 0xFFL) | ((bytes[start + k + 1] & 0xFFL) << 8)
                                | ((bytes[start + k + 2] & 0xFFL) << 16) | ((bytes[start + k + 3] & 0xFFL) << 24);
                        serviceUuids.add(new ParcelUuid(UUID.fromString(String.format("%08x", v) + BASE_UUID_SUFFIX)));
                    }
                    break;
                case TYPE_UUID128_PARTIAL:
                case TYPE_UUID128:
                    for (int k = 0; k + 16 <= dataLen; k += 16) {
                        long lsb = 0;
                        long msb = 0;
                        // The first eight bytes form the low half and the last eight the high
                        // half, each with its least significant byte first.
                        for (int b = 0; b < 8; b++) {
                            lsb |= (bytes[start + k + b] & 0xFFL) << (8 * b);
                            msb |= (bytes[start + k + 8 + b] & 0xFFL) << (8 * b);
                        }
                        serviceUuids.add(new ParcelUuid(new UUID(msb, lsb)));
                    }
                    break;
                case TYPE_SHORT_NAME:
                case TYPE_NAME:
                    // A complete name always replaces a shortened one; a shortened name is taken
                    // only when no name is set yet.
                    if (deviceName == null || type == TYPE_NAME) {
                        deviceName = new String(bytes, start, dataLen);
                    }
                    break;
                case TYPE_SERVICE_DATA16:
                case TYPE_SERVICE_DATA32:
                case TYPE_SERVICE_DATA128:
                    if (serviceData == null) {
                        // Strips the block's leading UUID. If the block is shorter than its UUID,
                        // n is 0 and serviceData becomes an empty array rather than null.
                        int uuidLen = type == TYPE_SERVICE_DATA16 ? 2 : type == TYPE_SERVICE_DATA32 ? 4 : 16;
                        int n = Math.max(0, dataLen - uuidLen);
                        serviceData = new byte[n];
                        System.arraycopy(bytes, start + Math.min(uuidLen, dataLen), serviceData, 0, n);
                    }
                    break;
                case TYPE_MANUFACTURER:
                    if (dataLen >= 2) {
                        // The company id is the first two data bytes, little-endian; a later block
                        // with the same id replaces the earlier one in the array.
                        int company = (bytes[start] & 0xFF) | ((bytes[start + 1] & 0xFF) << 8);
                        byte[] data = new byte[dataLen - 2];
                        System.arraycopy(bytes, start + 2, data, 0, data.length);
                        manufacturerSpecificData.put(company, data);
                    }
                    break;
                default:
                    break;
            }
            // Skips the length byte plus len bytes to reach the next structure.
            i += len + 1;
        }
    }

    public byte[] getBytes() {
        return bytes;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public List<ParcelUuid> getServiceUuids() {
        return serviceUuids;
    }

    public SparseArray<byte[]> getManufacturerSpecificData() {
        return manufacturerSpecificData;
    }

    /** The data of the first service data block (without its UUID), or null. */
    public byte[] getServiceData() {
        return serviceData;
    }

    /**
     * Reads back only the raw bytes and parses them again through the main constructor.
     */
    protected ScanRecord2(Parcel in) {
        this(in.createByteArray());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(bytes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ScanRecord2> CREATOR = new Creator<ScanRecord2>() {
        @Override
        public ScanRecord2 createFromParcel(Parcel in) {
            return new ScanRecord2(in);
        }

        @Override
        public ScanRecord2[] newArray(int size) {
            return new ScanRecord2[size];
        }
    };
}
