// Stand-in for the Nordic scanner-compat library: s = ScanRecord (a parsed advertisement).
package e.a.a.a.a.a;

import android.os.ParcelUuid;
import android.util.SparseArray;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class s {
    private static final String BASE_UUID_SUFFIX = "-0000-1000-8000-00805f9b34fb";

    private final byte[] bytes;
    private final List<ParcelUuid> serviceUuids = new ArrayList<>();
    private final SparseArray<byte[]> manufacturerData = new SparseArray<>();
    private String deviceName;

    private s(byte[] bytes) {
        this.bytes = bytes;
    }

    /** parseFromBytes: reads the length-type-value AD structures of an advertisement. */
    public static s a(byte[] scanRecord) {
        s record = new s(scanRecord);
        // Null input gives an empty record here, while the library returns null.
        if (scanRecord == null) {
            return record;
        }
        int i = 0;
        while (i < scanRecord.length) {
            int len = scanRecord[i] & 0xFF;
            if (len == 0 || i + len >= scanRecord.length) {
                break;
            }
            int type = scanRecord[i + 1] & 0xFF;
            int start = i + 2;
            int dataLen = len - 1;
            switch (type) {
                case 0x02:
                case 0x03:
                    for (int j = start; j + 2 <= start + dataLen; j += 2) {
                        int v = (scanRecord[j] & 0xFF) | ((scanRecord[j + 1] & 0xFF) << 8);
                        record.serviceUuids.add(new ParcelUuid(UUID.fromString(String.format("%08x", v) + BASE_UUID_SUFFIX)));
                    }
                    break;
                case 0x06:
                case 0x07:
                    for (int j = start; j + 16 <= start + dataLen; j += 16) {
                        long lsb = 0;
                        long msb = 0;
                        for (int k = 0; k < 8; k++) {
                            lsb |= (scanRecord[j + k] & 0xFFL) << (8 * k);
                            msb |= (scanRecord[j + 8 + k] & 0xFFL) << (8 * k);
                        }
                        record.serviceUuids.add(new ParcelUuid(new UUID(msb, lsb)));
                    }
                    break;
                case 0x08:
                case 0x09:
                    record.deviceName = new String(scanRecord, start, dataLen, Charset.forName("UTF-8"));
                    break;
                case 0xFF:
                    if (dataLen >= 2) {
                        int id = (scanRecord[start] & 0xFF) | ((scanRecord[start + 1] & 0xFF) << 8);
                        byte[] data = new byte[dataLen - 2];
                        System.arraycopy(scanRecord, start + 2, data, 0, data.length);
                        record.manufacturerData.put(id, data);
                    }
                    break;
                // 32-bit UUID lists, service data, flags and TX power are skipped here, while the
                // library parses them.
                default:
                    break;
            }
            i += len + 1;
        }
        return record;
    }

    /** getBytes */
    public byte[] b() {
        return bytes;
    }

    /** getServiceUuids */
    public List<ParcelUuid> c() {
        return serviceUuids;
    }

    /** getManufacturerSpecificData */
    public SparseArray<byte[]> d() {
        return manufacturerData;
    }

    /** getDeviceName */
    public String e() {
        return deviceName;
    }
}
