/*
 * Builds command frames for the COMMAND characteristic. build lays out the header, command code, a
 * one-byte payload length, the payload and an XOR checksum. The five fixed commands are prebuilt
 * with empty payloads, and buildTimeCommand packs a Calendar into a six-byte payload.
 */
package com.cynenix.micms.c.b;

import java.util.Calendar;

/**
 * Commands written to the COMMAND characteristic: 0xAA, command code, payload length, payload,
 * XOR checksum of all bytes before it.
 */
public class GattCommands {
    public static final byte HEAD = (byte) 0xAA;

    public static final byte CMD_STATUS = 0x01;
    public static final byte CMD_SET_TIME = 0x02;
    public static final byte CMD_START_RECORD = 0x03;
    public static final byte CMD_STOP_RECORD = 0x04;
    public static final byte CMD_START_ACQUISITION = 0x05;
    public static final byte CMD_STOP_ACQUISITION = 0x06;

    // 查询设备状态
    public static final byte[] STATUS_QUERY = build(CMD_STATUS, new byte[0]);
    // 开始计时记录
    public static final byte[] START_RECORD = build(CMD_START_RECORD, new byte[0]);
    // 停止计时记录
    public static final byte[] STOP_RECORD = build(CMD_STOP_RECORD, new byte[0]);
    // 开始采集
    public static final byte[] START_ACQUISITION = build(CMD_START_ACQUISITION, new byte[0]);
    // 停止采集
    public static final byte[] STOP_ACQUISITION = build(CMD_STOP_ACQUISITION, new byte[0]);

    /**
     * 同步时间: year - 2000, month (1-12), day, hour, minute, second.
     */
    public static byte[] buildTimeCommand(Calendar c) {
        // Each field is cast to one byte. The year is stored as an offset from 2000, and the month
        // is shifted by one because Calendar counts months from 0.
        return build(CMD_SET_TIME, new byte[]{
                (byte) (c.get(Calendar.YEAR) - 2000),
                (byte) (c.get(Calendar.MONTH) + 1),
                (byte) c.get(Calendar.DAY_OF_MONTH),
                (byte) c.get(Calendar.HOUR_OF_DAY),
                (byte) c.get(Calendar.MINUTE),
                (byte) c.get(Calendar.SECOND)});
    }

    public static byte[] build(byte cmd, byte[] payload) {
        byte[] frame = new byte[payload.length + 4];
        frame[0] = HEAD;
        frame[1] = cmd;
        // The length fits in one byte, so payloads are limited to 255 bytes. A six-byte payload
        // gives a 10-byte frame.
        frame[2] = (byte) payload.length;
        System.arraycopy(payload, 0, frame, 3, payload.length);
        // The checksum covers every byte before the last. For example, STATUS_QUERY is AA 01 00
        // followed by AA ^ 01 ^ 00 = AB.
        frame[frame.length - 1] = xor(frame, 0, frame.length - 1);
        return frame;
    }

    public static byte xor(byte[] data, int offset, int len) {
        byte x = 0;
        for (int i = offset; i < offset + len; i++) {
            x ^= data[i];
        }
        return x;
    }
}
