/*
 * Builds the raw command frames written to the device, with no state kept between calls. Every
 * frame has an opcode in byte 0 and zeros in bytes 1 and 2, with arguments from byte 3 on. Each
 * frame is a 4- or 20-byte buffer whose unset bytes stay zero.
 */
package io.mega.megablelib;

public class CmdMaker {

    /**
     * Layout: opcode 0xB0, bytes 3 to 14 hold 12 bytes of the converted user id, and bytes 15 to
     * 19 hold 5 bytes of the encrypted MAC; arraycopy throws if either helper returns fewer bytes
     * than that.
     */
    static byte[] makeBindMacPackage(String user_id, String mac) {
        byte[] dat = new byte[20];
        dat[0] = (byte) 0xB0;
        dat[1] = 0x00;
        dat[2] = 0x00;
        System.arraycopy(UtilsData.userIdToBytes(user_id), 0, dat, 3, 12);
        System.arraycopy(UtilsAes.encryptMac(mac), 0, dat, 15, 5); // mac
        return dat;
    }

    /**
     * Same 0xB0 layout as the MAC bind frame, but bytes 15 to 19 come from the encrypted token
     * instead of the MAC.
     */
    static byte[] makeBindTokenPackage(String user_id, String token) {
        byte[] dat = new byte[20];
        dat[0] = (byte) 0xB0;
        dat[1] = 0x00;
        dat[2] = 0x00;
        System.arraycopy(UtilsData.userIdToBytes(user_id), 0, dat, 3, 12); //user_id
        System.arraycopy(UtilsAes.encryptToken(token), 0, dat, 15, 5); //token
        return dat;
    }

    static byte[] makeResetCmd() {
        byte[] dat = new byte[4];
        dat[0] = (byte) 0xE2;
        dat[1] = 0x00;
        dat[2] = 0x00;
        dat[3] = 0x00;
        return dat;
    }

    /**
     * Writes the current Unix time in seconds big-endian into bytes 3 to 6; for example 0x12345678
     * gives 12 34 56 78.
     */
    static byte[] makeSetTimeCmd() {
        long timeStamp = System.currentTimeMillis() / 1000;

        byte[] dat = new byte[20];
        dat[0] = (byte) 0xE0;
        dat[1] = 0x00;
        dat[2] = 0x00;
        // Casting to int before the shift keeps only the low 32 bits of the timestamp, and the
        // byte cast then keeps the shifted top byte.
        dat[3] = (byte) ((int) (timeStamp & 0xFF000000) >> 24);
        dat[4] = (byte) ((int) (timeStamp & 0x00FF0000) >> 16);
        dat[5] = (byte) ((int) (timeStamp & 0x0000FF00) >> 8);
        dat[6] = (byte) ((int) (timeStamp & 0x000000FF));
        return dat;
    }

    static byte[] makeShutdownCmd() {
        byte[] dat = new byte[4];
        dat[0] = (byte) 0xB2;
        dat[1] = 0x00;
        dat[2] = 0x00;
        dat[3] = 0x00;
        return dat;
    }

    static byte[] makeHeartBeatCmd() {
        byte[] dat = new byte[20];
        dat[0] = (byte) 0xD3;
        dat[1] = 0x00;
        dat[2] = 0x00;
        dat[3] = 0x01;
        return dat;
    }

    /**
     * Byte 3 is 0x00 when running is true and 0x01 when false, the opposite mapping of
     * makeMonitorCmd.
     */
    static byte[] makeLiveCmd(boolean running) {
        byte[] dat = new byte[20];
        dat[0] = (byte) 0xED;
        dat[1] = 0x00;
        dat[2] = 0x00;
        dat[3] = (byte) (running ? 0x00 : 0x01);
        return dat;
    }

    static byte[] makeMonitorCmd(boolean running) {
        byte[] dat = new byte[20];
        dat[0] = (byte) 0xD0;
        dat[1] = 0x00;
        dat[2] = 0x00;
        dat[3] = (byte) (running ? 0x01 : 0x00);
        return dat;
    }

    /**
     * Both sync frames use opcode 0xEB and differ only in byte 3: 0xF1 here for daily data, 0xEF
     * for monitor data. MegaBleBigDataManager compares the same two values against ctrl byte 0 to
     * pick its completion callback.
     */
    static byte[] makeSyncDailyDataCmd() {
        byte[] dat = new byte[20];
        dat[0] = (byte) 0xEB;
        dat[1] = 0x00;
        dat[2] = 0x00;
        dat[3] = (byte) 0xF1;
        return dat;
    }

    static byte[] makeSyncMonitorDataCmd() {
        byte[] dat = new byte[20];
        dat[0] = (byte) 0xEB;
        dat[1] = 0x00;
        dat[2] = 0x00;
        dat[3] = (byte) 0xEF;
        return dat;
    }

    /**
     * Each argument fills one byte from byte 3 on, in parameter order, so values must already fit
     * a signed byte.
     */
    static byte[] makeUserInfoCmd(byte id, byte gender, byte age, byte height, byte weight) {
        byte[] dat = new byte[20];
        dat[0] = (byte) 0xE3;
        dat[1] = 0x00;
        dat[2] = 0x00;
        dat[3] = id;
        dat[4] = gender;
        dat[5] = age;
        dat[6] = height;
        dat[7] = weight;
        return dat;
    }
}
