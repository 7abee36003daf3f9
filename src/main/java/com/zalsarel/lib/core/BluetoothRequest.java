/*
 * Wraps a received byte buffer laid out as an 8-byte header followed by a body. The constructor
 * reads a big-endian two-byte length at header offsets 2–3, which counts from the start of the
 * buffer. The accessors then slice the command id (offsets 4–5), the sequence id (6–7) and the
 * body (8 up to that length). Later frames are added with appendFrame until hasMoreFrame turns
 * false.
 */
package com.zalsarel.lib.core;

import com.zalsarel.lib.core.scan.parser.BinaryUtil;
import com.zalsarel.lib.core.utils.Trace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 *         蓝牙请求封装对象
 */
public class BluetoothRequest {

    private byte[] data;
    private int contentLength;


    public BluetoothRequest(byte[] info) {
        data = info;
        contentLength = parserContentLength();
        print("Recive data with contentLength:" + contentLength, data);
    }

    /**
     * 转为十六进制字符串
     */
    private static String byteArrayToString(byte[] data) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            // %02X prints a Byte as unsigned, so -1 becomes FF and every byte yields exactly two
            // digits.
            sb.append(String.format("%02X", data[i]));
        }
        return sb.toString();
    }

    private static int findArray(byte[] allData, byte[] partToFind) {
        if (partToFind == null) {
            return -1;
        }
        return Collections.indexOfSubList(toByteList(allData), toByteList(partToFind));
    }

    // 按区间复制, 超出源数据的部分补零, 区间无效时返回空数组
    private static byte[] copyRange(byte[] src, int from, int to) {
        // Missing source bytes stay zero, so copyRange({1,2,3}, 1, 5) gives {2,3,0,0}; when to ≤
        // from the result is an empty array.
        byte[] out = new byte[Math.max(0, to - from)];
        if (to > from && from >= 0 && from < src.length) {
            System.arraycopy(src, from, out, 0, Math.min(src.length, to) - from);
        }
        return out;
    }

    // 装箱为字节列表, 以便按内容查找子序列
    private static List<Byte> toByteList(byte[] bytes) {
        List<Byte> list = new ArrayList<>(bytes.length);
        for (byte b : bytes) {
            list.add(b);
        }
        return list;
    }

    /**
     * 获取命令id
     */
    private byte[] getCommandId() {
        return copyRange(data, 4, 6);
    }

    /**
     * 获取msg中的命令id,系统命令也属于msg
     */
    private byte[] getSubCommandIdFromBody() {
        // Offsets 2–3 of the body are offsets 10–11 of the buffer, zero-filled when the body is
        // shorter.
        return copyRange(getContentBody(), 2, 4);
    }

    /**
     * 解析内容长度
     */
    private int parserContentLength() {
        byte[] headerByte = Arrays.copyOfRange(data, 0, 8);
        // Bytes 0x00 0x14 become "0014" and parse to 20, so the body is data[8..19]; a buffer
        // shorter than 8 bytes is zero-padded by copyOfRange.
        return Integer.parseInt(byteArrayToString(new byte[]{headerByte[2], headerByte[3]}), 16);
    }

    public static void print(String prefix, byte[] data) {
        Trace.i(prefix + " ======> \n" + byteArrayToString(data));
    }

    public void appendFrame(byte[] frame) {
        // contentLength is not parsed again, so the first frame's header keeps deciding when the
        // message is complete.
        data = BinaryUtil.combineArrays(data, frame);
        print("Receive append data with length:" + frame.length + ", total data:", data);
    }

    public boolean containsFrame(byte[] frame) {
        return findArray(data, frame) != -1;
    }

    /**
     * 获取命令id
     */
    public int getCommandIdInt() {
        // Two bytes give a value from 0 to 65535, e.g. 0x01 0x02 parses to 258.
        return Integer.parseInt(byteArrayToString(getCommandId()), 16);
    }

    /**
     * 获取发送内容
     */
    public byte[] getContentBody() {
        return copyRange(data, 8, contentLength);
    }

    /**
     * 获取长度
     */
    public int getContentLength() {
        return contentLength;
    }

    /**
     * 获取序列id,用于校验
     */
    public byte[] getSequenceId() {
        return copyRange(data, 6, 8);
    }

    public int getSubCommandFromBodyInt() {
        return Integer.parseInt(byteArrayToString(getSubCommandIdFromBody()), 16);
    }

    public boolean hasMoreFrame() {
        return data.length < contentLength;
    }

}
