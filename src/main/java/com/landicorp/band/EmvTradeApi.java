package com.landicorp.band;

import com.landicorp.lklB3.LakalaBand;

import java.io.ByteArrayOutputStream;

/**
 * The EMV kernel that runs on the band. Each call is one kernel function sent with
 * LakalaBand.emvExchange; the return value is the kernel status (0 success), and output data is
 * appended to the given stream.
 */
public class EmvTradeApi {
    /**
     * These numbers select the kernel function in emvExchange, so renumbering one changes what the
     * band runs.
     */
    public static final int FN_INIT = 1;
    public static final int FN_CLEAR_AIDS = 2;
    public static final int FN_CLEAR_PUKS = 3;
    public static final int FN_ADD_AID = 4;
    public static final int FN_ADD_PUK = 5;
    public static final int FN_START_TRADE = 6;
    public static final int FN_CONTINUE_TRADE = 7;
    public static final int FN_SECOND_ISSUANCE = 8;
    public static final int FN_TRADE_LOG = 9;
    public static final int FN_KERNEL_VERSION = 10;
    public static final int FN_STOP = 11;
    public static final int FN_DOL_DATA = 12;
    /** No band has been created yet. */
    public static final int ERROR_NO_BAND = -100;

    /**
     * Every function goes through here. Without a LakalaBand instance the result is ERROR_NO_BAND
     * (-100), never a kernel status.
     */
    private static int call(int fn, byte[] in, ByteArrayOutputStream out) {
        LakalaBand band = LakalaBand.getInstance();
        if (band == null) return ERROR_NO_BAND;
        return band.emvExchange(fn, in, out);
    }

    /**
     * A null tail counts as empty, but head must not be null. For example, head {1} and tail
     * {0xAA, 0xBB} give {1, 0xAA, 0xBB}.
     */
    private static byte[] concat(byte[] head, byte[] tail) {
        byte[] t = tail == null ? new byte[0] : tail;
        byte[] out = new byte[head.length + t.length];
        System.arraycopy(head, 0, out, 0, head.length);
        System.arraycopy(t, 0, out, head.length, t.length);
        return out;
    }

    public static int emvInit() {
        return call(FN_INIT, null, null);
    }

    public static int emvClearAids() {
        return call(FN_CLEAR_AIDS, null, null);
    }

    public static int emvClearPuks() {
        return call(FN_CLEAR_PUKS, null, null);
    }

    /** index, then the AID item. */
    public static int emvAddAidItem(byte[] item, int index) {
        // The index is cut to one byte, so only 0 to 255 survive; 256 would be sent as 0.
        return call(FN_ADD_AID, concat(new byte[]{(byte) index}, item), null);
    }

    public static int emvAddPuk(byte[] item) {
        return call(FN_ADD_PUK, item, null);
    }

    /** transType, cardType, timeout (s), then the amount (6 BCD bytes). 1 means a choice of application is needed. */
    public static int emvStartTrade(int transType, int cardType, byte[] amount, int timeout, ByteArrayOutputStream out) {
        // transType, cardType and timeout are each cut to one byte, so a timeout of 300 would go
        // as 44. A null amount sends only the three header bytes.
        return call(FN_START_TRADE, concat(new byte[]{(byte) transType, (byte) cardType, (byte) timeout}, amount), out);
    }

    public static int emvContinueTrade(int selectedAid, ByteArrayOutputStream out) {
        // selectedAid is cut to one byte.
        return call(FN_CONTINUE_TRADE, new byte[]{(byte) selectedAid}, out);
    }

    public static int emvSecondIssuance(byte[] issuerData, ByteArrayOutputStream out) {
        return call(FN_SECOND_ISSUANCE, issuerData, out);
    }

    public static int emvGetTradeLog(ByteArrayOutputStream out) {
        return call(FN_TRADE_LOG, null, out);
    }

    public static int emvGetKernelVersion(int code, ByteArrayOutputStream out) {
        // code is cut to one byte.
        return call(FN_KERNEL_VERSION, new byte[]{(byte) code}, out);
    }

    public static int emvStop() {
        return call(FN_STOP, null, null);
    }

    public static int emvGetDolData(byte[] dol, ByteArrayOutputStream out) {
        return call(FN_DOL_DATA, dol, out);
    }
}
