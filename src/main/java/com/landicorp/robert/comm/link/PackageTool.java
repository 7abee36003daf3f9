package com.landicorp.robert.comm.link;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Packs data into numbered link frames of at most packSize data bytes and unpacks received frames.
 * Frame numbers count up from the number set with SetPackNum. On the receiving side a frame whose
 * number equals the last accepted one of the same frame type is a repeat.
 */
public class PackageTool implements IToolPack, IToolUnPack, IToolPackContext {
    public static final int RESULT_OK = 0;
    public static final int RESULT_BAD_FRAME = -1;
    public static final int RESULT_NOT_OVER = -10;
    public static final int RESULT_REPEAT = -11;

    private int packSize = 32767;
    private short packNum = 0;
    private final List<CommPackage> packs = new ArrayList<>();
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private byte[] lastMessage;
    private final Map<Byte, Short> lastNumbers = new HashMap<>();

    @Override
    public void ResetContext() {
        packs.clear();
        received.reset();
        lastMessage = null;
    }

    @Override
    public void SetPackSize(int size) {
        packSize = size > 0 ? size : 32767;
    }

    @Override
    public void SetPackNum(short number) {
        packNum = number;
    }

    @Override
    public short GetPackNum() {
        return packNum;
    }

    @Override
    public int PackData(byte frameType, byte[] data) {
        packs.clear();
        int len = data == null ? 0 : data.length;
        int off = 0;
        do {
            int n = Math.min(packSize, len - off);
            byte[] part = new byte[n];
            if (n > 0) System.arraycopy(data, off, part, 0, n);
            packs.add(CommPackage.build(frameType, packNum, part));
            off += n;
            if (off < len) packNum++;
        } while (off < len);
        return packs.size();
    }

    @Override
    public CommPackage GetPackByIndex(int index) {
        return index >= 0 && index < packs.size() ? packs.get(index) : null;
    }

    public int GetPackCount() {
        return packs.size();
    }

    @Override
    public int AddPack(CommPackage pack) {
        if (pack == null || !pack.isValid()) {
            return RESULT_BAD_FRAME;
        }
        // acks and data frames are numbered in turn, so a resent frame is compared with the last
        // one of its own type
        Short last = lastNumbers.put(pack.getFrameType(), pack.getFrameNumber());
        if (last != null && last == pack.getFrameNumber()) {
            return RESULT_REPEAT;
        }
        packNum = pack.getFrameNumber();
        byte[] d = pack.getFrameData();
        received.reset();
        received.write(d, 0, d.length);
        lastMessage = received.toByteArray();
        return RESULT_OK;
    }

    @Override
    public byte[] UnPackData() {
        return lastMessage;
    }
}
