package cc.norvaria.sdk.ble.utils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Parses advertisements and the reply frames of the command channel.
 * <p>
 * Advertisement: manufacturer specific data (AD type 0xFF) under company id 0xFFFF whose payload
 * carries the serial number as ASCII.
 * <p>
 * Reply frame: header (0xA1 reply to a write command 0xA0, 0xB1 reply to a read command 0xB0),
 * opcode high byte, opcode low byte, status (0 = ok), payload, checksum (PacketUtils).
 */
public class AdvParser {
    public static final byte WRITE_RESPONSE = (byte) 0xA1;
    public static final byte READ_RESPONSE = (byte) 0xB1;

    public static boolean hasManufacturerData(byte[] scanRecord) {
        return !parseManufacturerData(scanRecord).isEmpty();
    }

    /**
     * Company id (little endian in the record) to payload.
     */
    public static Map<Integer, byte[]> parseManufacturerData(byte[] scanRecord) {
        Map<Integer, byte[]> result = new HashMap<>();
        if (scanRecord == null) {
            return result;
        }
        int i = 0;
        // Each AD structure is a length byte followed by that many bytes (type plus data).
        while (i < scanRecord.length - 1) {
            int len = scanRecord[i] & 0xff;
            // A zero length ends the significant part of the record, and a structure running past
            // the end stops parsing.
            if (len == 0 || i + len >= scanRecord.length) {
                break;
            }
            int type = scanRecord[i + 1] & 0xff;
            // len >= 3 guarantees the two company id bytes. For 05 FF FF FF 41 42, the company is
            // 0xFFFF and the payload is the 2 bytes 41 42.
            if (type == 0xFF && len >= 3) {
                int company = (scanRecord[i + 2] & 0xff) | ((scanRecord[i + 3] & 0xff) << 8);
                byte[] payload = new byte[len - 3];
                System.arraycopy(scanRecord, i + 4, payload, 0, payload.length);
                // If a company id appears twice, the later payload wins.
                result.put(company, payload);
            }
            i += len + 1;
        }
        return result;
    }

    // 序列号: printable ASCII of the payload
    public static String parseSn(byte[] data) {
        StringBuilder sb = new StringBuilder();
        if (data == null) {
            return "";
        }
        for (byte b : data) {
            // byte is signed, so values from 0x80 up are negative and dropped together with the
            // control characters.
            if (b >= 0x20 && b < 0x7f) {
                sb.append((char) b);
            }
        }
        return sb.toString();
    }

    public static boolean isReadResponse(byte[] data) {
        return data != null && data.length >= 5 && data[0] == READ_RESPONSE;
    }

    public static boolean isWriteResponse(byte[] data) {
        return data != null && data.length >= 5 && data[0] == WRITE_RESPONSE;
    }

    public static boolean matchesCommand(byte[] data, short opcode) {
        byte[] ref = ByteUtils.toBytes(opcode);
        // toBytes is little endian, so the high byte is ref[1]. For opcode 0x0042, data[1] must be
        // 0x00 and data[2] must be 0x42.
        return data != null && data.length >= 3 && data[1] == ref[1] && data[2] == ref[0];
    }

    public static boolean isFailure(byte[] data) {
        // A reply fails when it is shorter than five bytes, has a non-zero status or has a wrong
        // checksum.
        return data.length < 5 || data[3] != 0 || !PacketUtils.isValid(data);
    }

    /**
     * True when a read reply is failed or too short to hold length payload bytes after the
     * status byte.
     */
    public static boolean isInvalid(byte[] data, byte length) {
        // For length 2, the header, two opcode bytes and status make 4 bytes; with 2 payload bytes
        // and the checksum, at least 7 bytes are needed.
        return isFailure(data) || data.length < 4 + length + 1;
    }

    /**
     * Handshake (0x04): the phone's local time, year - 2000, month, day, hour, minute, second.
     */
    public static byte[] handshakePayload() {
        Calendar c = Calendar.getInstance();
        return new byte[]{
                (byte) (c.get(Calendar.YEAR) - 2000),
                (byte) (c.get(Calendar.MONTH) + 1),
                (byte) c.get(Calendar.DAY_OF_MONTH),
                (byte) c.get(Calendar.HOUR_OF_DAY),
                (byte) c.get(Calendar.MINUTE),
                (byte) c.get(Calendar.SECOND)};
    }

    /**
     * Bind (0x30): the first ten bytes of the serial number.
     */
    public static byte[] bindPayload(byte[] sn) {
        byte[] payload = new byte[10];
        // A shorter serial is padded with zeros; a longer one is cut at ten bytes.
        System.arraycopy(sn, 0, payload, 0, Math.min(10, sn.length));
        return payload;
    }
}
