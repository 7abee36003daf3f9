/*
 * Extracts a hex device id from a received UDP payload. The caller stores the bytes and length
 * with setData, then calls getDeviceId. For a recognized packet, getDeviceId keeps a 9- or 11-byte
 * header and returns the header bytes after the first three as lowercase hex. One lazily created
 * instance is shared by all callers.
 */
package device.connect;

final class ResponseParser {
    private static ResponseParser instance;
    private byte[] data;
    private int dataLength;

    private ResponseParser() {

    }

    static ResponseParser getInstance() {
        if (instance == null) {
            instance = new ResponseParser();
        }
        return instance;
    }

    private String parseDeviceId(final byte[] data) {
        // The header replaces data, so a later getDeviceId without a new setData works on the
        // header, not the full packet.
        byte[] header = copyHeader(data, dataLength);
        this.data = header;
        return toHexString(header);
    }

    private static String toHexString(byte[] bytes) {
        if (bytes != null && bytes.length > 0) {
            StringBuilder sb = new StringBuilder();
            // the hex string starts after the first three bytes
            for (int i = 3; i < bytes.length; i++) {
                // Masking with 0xFF keeps negative bytes positive, and single digits get a leading
                // zero, so byte 5 becomes "05". An 11-byte header yields 8 bytes, or 16
                // characters; a 9-byte header yields 12.
                String hex = Integer.toHexString(bytes[i] & 0xFF);
                if (hex.length() < 2) {
                    sb.append(0);
                }
                sb.append(hex);
            }
            return sb.toString();
        }
        else {
            return null;
        }
    }

    public static byte[] copyHeader(byte[] src, int dataLength) {
        // Payloads up to 9 bytes get a 9-byte header and longer ones 11; src must hold at least
        // that many bytes, or arraycopy throws IndexOutOfBoundsException.
        if (9 >= dataLength) {
            byte[] header = new byte[9];
            System.arraycopy(src, 0, header, 0, 9);
            return header;
        }
        byte[] header = new byte[11];
        System.arraycopy(src, 0, header, 0, 11);
        return header;
    }

    private int getPacketType() {
        byte[] data = this.data;
        if (data == null) {
            return 0;
        }
        // -86 is the signed form of the byte 0xAA.
        if (-86 == data[0]) {
            return 2;
        }
        return 0; // 未知
    }

    void setData(final byte[] data, int dataLength) {
        this.data = data;
        this.dataLength = dataLength;
    }

    String getDeviceId() {
        int type = getPacketType();
        switch (type) {
            case 2: {
                return parseDeviceId(this.data);
            }
            case 3: {
                return parseDeviceId(this.data);
            }
            default:
                return null;
        }
    }
}
