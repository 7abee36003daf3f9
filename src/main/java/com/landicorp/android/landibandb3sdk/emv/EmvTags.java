package com.landicorp.android.landibandb3sdk.emv;

import com.landicorp.util.BERTLV;
import com.landicorp.util.ByteUtils;
import com.landicorp.util.TlvUtils;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;

/**
 * Tag helpers shared by the EMV operators: reading a set of card data elements with getDolData and
 * turning BCD/ASCII values into text.
 */
final class EmvTags {
    private EmvTags() {
    }

    /** Card data elements the operators read (BER tags as hex). */
    static final String[] ACCOUNT_TAGS = {"5A", "5F34", "57", "5F24", "5F2A", "9F79", "9F08", "9F34"};
    /**
     * These tags are requested as one DOL to build the online authorisation data. Their order here
     * is the order requested from the kernel.
     */
    static final String[] FIELD55_TAGS = {"9F26", "9F27", "9F10", "9F37", "9F36", "95", "9A", "9C", "9F02",
            "5F2A", "82", "9F1A", "9F03", "9F33", "9F34", "9F35", "9F1E", "84", "9F09", "9F41"};

    /**
     * Only tag bytes are concatenated, with no lengths. For example, {"5A", "5F34"} gives 5A 5F
     * 34.
     */
    static byte[] dol(String[] tags) {
        StringBuilder sb = new StringBuilder();
        for (String t : tags) sb.append(t);
        return ByteUtils.hexString2ByteArray(sb.toString());
    }

    /** Reads the tags through getDolData; null when the kernel fails. */
    static Hashtable<String, BERTLV> read(com.landicorp.android.landibandb3sdk.services.EmvOperations ops, String[] tags) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Any non-zero kernel result gives null. Callers treat that as unreadable card data.
        if (ops.getDolData(dol(tags), out) != 0) return null;
        return TlvUtils.parseTLV(out.toByteArray());
    }

    /**
     * Both a null table and a missing tag yield null.
     */
    static byte[] raw(Hashtable<String, BERTLV> t, String tag) {
        BERTLV v = t == null ? null : t.get(tag);
        return v == null ? null : v.getValue();
    }

    /** BCD digits as text, dropping the F padding. */
    static String digits(Hashtable<String, BERTLV> t, String tag) {
        byte[] v = raw(t, tag);
        // Every 'F' character in the hex text is removed. For example, bytes 12 34 5F give
        // "12345".
        return v == null ? null : ByteUtils.byteArray2HexString(v).replace("F", "");
    }

    static String ascii(Hashtable<String, BERTLV> t, String tag) {
        byte[] v = raw(t, tag);
        return v == null ? null : new String(v).trim();
    }

    /** A BCD amount (e.g. 9F02) as decimal text without leading zeros. */
    static String amount(Hashtable<String, BERTLV> t, String tag) {
        String d = digits(t, tag);
        // A missing or empty amount reads as "0".
        if (d == null || d.isEmpty()) return "0";
        // For example, 00 00 00 01 23 45 gives "12345".
        return String.valueOf(Long.parseLong(d));
    }

    /** The amount in cents ("12.34" or "1234") as 6 BCD bytes. */
    static byte[] amountBcd(String amount) {
        long cents;
        if (amount == null || amount.isEmpty()) {
            cents = 0;
        } else if (amount.contains(".")) {
            // "12.34" gives 1234. Extra decimals are truncated: "1.239" gives 123.
            cents = new java.math.BigDecimal(amount).movePointRight(2).longValue();
        } else {
            // Without a point the text is already cents: "1234" gives 00 00 00 00 12 34.
            cents = Long.parseLong(amount);
        }
        // Twelve digits pack into 6 BCD bytes.
        return ByteUtils.hexString2ByteArray(String.format("%012d", cents));
    }
}
