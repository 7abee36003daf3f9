package com.landicorp.util;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Parses a flat list of BER-TLV elements. Multi-byte tags follow the BER rule (low five bits of the
 * first byte all set, then bytes with bit 8 set continue the tag). Keys are upper-case hex tags.
 */
public class TlvUtils {

    /** Returns null for null input or a malformed list. */
    public static Hashtable<String, BERTLV> parseTLV(byte[] data) {
        List<BERTLV> list = parseList(data);
        if (list == null) return null;
        Hashtable<String, BERTLV> result = new Hashtable<>();
        for (BERTLV tlv : list) {
            result.put(tlv.getTagString(), tlv);
        }
        return result;
    }

    /** The top-level elements in order (repeated tags kept); null for null input or a malformed list. */
    public static List<BERTLV> parseList(byte[] data) {
        if (data == null) return null;
        List<BERTLV> result = new ArrayList<>();
        int i = 0;
        try {
            while (i < data.length) {
                int start = i;
                if ((data[i] & 0x1F) == 0x1F) {
                    i++;
                    while ((data[i] & 0x80) != 0) i++;
                }
                i++;
                byte[] tag = new byte[i - start];
                System.arraycopy(data, start, tag, 0, tag.length);
                int len = data[i++] & 0xFF;
                if (len == 0x81) {
                    len = data[i++] & 0xFF;
                } else if (len == 0x82) {
                    len = ((data[i] & 0xFF) << 8) | (data[i + 1] & 0xFF);
                    i += 2;
                } else if (len > 0x82) {
                    return null;
                }
                if (i + len > data.length) return null;
                byte[] value = new byte[len];
                System.arraycopy(data, i, value, 0, len);
                i += len;
                result.add(new BERTLV(tag, value));
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            return null;
        }
        return result;
    }

    /** Tag number (e.g. 0xDF0F) as its tag bytes: one byte below 0x100, else two. */
    public static byte[] tagBytes(int tag) {
        if (tag <= 0xFF) return new byte[]{(byte) tag};
        if (tag <= 0xFFFF) return new byte[]{(byte) (tag >> 8), (byte) tag};
        return new byte[]{(byte) (tag >> 16), (byte) (tag >> 8), (byte) tag};
    }

    /** Encodes tag/value pairs in map order as a BER-TLV list. */
    public static byte[] encode(Map<Integer, byte[]> items) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (items != null) {
            for (Map.Entry<Integer, byte[]> e : items.entrySet()) {
                byte[] tlv = new BERTLV(tagBytes(e.getKey()), e.getValue()).toBERTLVByteArray();
                out.write(tlv, 0, tlv.length);
            }
        }
        return out.toByteArray();
    }

    public static String encodeHex(Map<Integer, byte[]> items) {
        return ByteUtils.byteArray2HexString(encode(items));
    }

    /** The tag bytes of every tag, one after the other, as hex text. */
    public static String encodeTagsHex(Set<Integer> tags) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (tags != null) {
            for (Integer t : tags) {
                byte[] b = tagBytes(t);
                out.write(b, 0, b.length);
            }
        }
        return ByteUtils.byteArray2HexString(out.toByteArray());
    }

    /** A BER-TLV list as tag number to value; an unparseable list gives an empty map. */
    public static Map<Integer, byte[]> decode(byte[] data) {
        Map<Integer, byte[]> out = new LinkedHashMap<>();
        Hashtable<String, BERTLV> parsed = parseTLV(data);
        if (parsed == null) return out;
        for (BERTLV tlv : parsed.values()) {
            out.put(ByteUtils.bytesToInt(tlv.getTag()), tlv.getValue());
        }
        return out;
    }
}
