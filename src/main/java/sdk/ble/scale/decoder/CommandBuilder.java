package sdk.ble.scale.decoder;

/**
 * Builds the command frames the app sends to a body fat scale. A frame has the layout of the
 * frames the scale sends (see GattDecoder): command byte, total frame length, the scale's device
 * type, the data bytes, and a one-byte checksum (sum of all previous bytes). Times go as seconds
 * since 2000-01-01 00:00 (UTC+8), four bytes little-endian, as the scale stores them.
 */
public class CommandBuilder {
    /** Command: measurement acknowledge / settings for the weighing (data starts with 0x10). */
    public static final int CMD_MEASURE_SETTING = 0x1F;
    /** Command: set the scale's clock (answered with 0x21). */
    public static final int CMD_TIME_SYNC = 0x20;
    /** Command: start of a model-information request (answered with 0x41). */
    public static final int CMD_REQUEST_START = 0x40;
    /** Command: data of a model-information request. */
    public static final int CMD_REQUEST_DATA = 0x42;
    /** Seconds between 1970-01-01 UTC and 2000-01-01 00:00 UTC+8. */
    public static final long EPOCH_2000_UTC8 = 946656000L;

    /**
     * A frame is data length + 4 bytes, and each data int is cut to its low byte. Example:
     * build(0x40, 0x02) gives 40 04 02 46.
     */
    public static byte[] build(int command, int deviceType, int... data) {
        int n = data == null ? 0 : data.length;
        byte[] frame = new byte[n + 4];
        frame[0] = (byte) command;
        // The length byte holds the total frame length, so a frame longer than 255 bytes would
        // wrap.
        frame[1] = (byte) frame.length;
        frame[2] = (byte) deviceType;
        for (int i = 0; i < n; i++) {
            frame[3 + i] = (byte) data[i];
        }
        int sum = 0;
        // The sum covers every byte but the last and keeps only its low 8 bits. Example: ack of
        // 0x10 for type 2 is 1F 05 02 10 36.
        for (int i = 0; i < frame.length - 1; i++) {
            sum += frame[i] & 0xFF;
        }
        frame[frame.length - 1] = (byte) sum;
        return frame;
    }

    /** Acknowledges a frame of the given command (0x10 = weighing result). */
    public static byte[] buildMeasureAck(int deviceType, int command) {
        return build(CMD_MEASURE_SETTING, deviceType, command);
    }

    private static int[] timeBytes(long millis) {
        // Times before the base clamp to 0, and seconds above 32 bits lose their high bytes.
        // Example: 86400 s goes as 80 51 01 00.
        long seconds = millis / 1000 - EPOCH_2000_UTC8;
        if (seconds < 0) {
            seconds = 0;
        }
        return new int[]{(int) (seconds & 0xFF), (int) ((seconds >> 8) & 0xFF),
                (int) ((seconds >> 16) & 0xFF), (int) ((seconds >> 24) & 0xFF)};
    }

    /** Sets the scale's clock to now; the previous sync time tells the scale which records are new. */
    public static byte[] buildTimeSync(int deviceType, long lastSyncTime) {
        int[] now = timeBytes(System.currentTimeMillis());
        // A lastSyncTime of 0 or less sends the current time in both fields. The frame is 12
        // bytes.
        int[] last = timeBytes(lastSyncTime > 0 ? lastSyncTime : System.currentTimeMillis());
        return build(CMD_TIME_SYNC, deviceType, now[0], now[1], now[2], now[3], last[0], last[1], last[2], last[3]);
    }

    public static byte[] buildRequestStart(int deviceType) {
        return build(CMD_REQUEST_START, deviceType);
    }

    /** The request data: the scale's MAC (six bytes) and the last sync time. */
    public static byte[] buildRequestData(int deviceType, String mac, long lastSyncTime) {
        // Data bytes 0..5 hold the MAC in written order and 6..9 hold the time. A null MAC, a
        // short MAC or a non-hex part leaves those bytes at 0.
        int[] data = new int[10];
        if (mac != null) {
            String[] parts = mac.split(":");
            for (int i = 0; i < 6 && i < parts.length; i++) {
                try {
                    data[i] = Integer.parseInt(parts[i], 16);
                } catch (NumberFormatException ignored) {
                }
            }
        }
        int[] t = timeBytes(lastSyncTime > 0 ? lastSyncTime : System.currentTimeMillis());
        System.arraycopy(t, 0, data, 6, 4);
        return build(CMD_REQUEST_DATA, deviceType, data);
    }
}
