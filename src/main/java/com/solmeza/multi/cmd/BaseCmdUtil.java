package com.solmeza.multi.cmd;

/**
 * Raw command packets of the watch: 20 bytes, command id in byte 0, key in byte 1, parameters
 * after them, the rest zero.
 */
public class BaseCmdUtil {

    public static final int PACKET_LENGTH = 20;

    /** Command ids whose packets travel on the health channel (health data sync). */
    public static final byte CMD_HEALTH_DATA = 0x08;
    public static final byte CMD_HEALTH_DATA_EX = 0x09;

    /**
     * Bytes beyond 20 are dropped and missing ones stay zero. For example, createCmd(0x02, 0x01)
     * gives 02 01 followed by 18 zero bytes, and createCmd() gives 20 zeros.
     */
    public static byte[] createCmd(byte... values) {
        byte[] cmd = new byte[PACKET_LENGTH];
        copy(values, cmd);
        return cmd;
    }

    /**
     * Copies as many bytes as both arrays hold; a null source copies nothing.
     */
    public static void copy(byte[] src, byte[] dst) {
        if (src == null || dst == null) {
            return;
        }
        System.arraycopy(src, 0, dst, 0, Math.min(src.length, dst.length));
    }

    public static boolean isHealthCmd(byte[] cmd) {
        // A null or empty packet is never a health command; only byte 0 is looked at.
        return cmd != null && cmd.length > 0 && (cmd[0] == CMD_HEALTH_DATA || cmd[0] == CMD_HEALTH_DATA_EX);
    }
}
