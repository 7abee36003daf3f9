/*
 * Holds one TLV item and the byte-level helpers for it: a two-byte big-endian tag, a length field
 * and the value bytes. The length field is a single byte for lengths under 0x80. Otherwise it is
 * 0x80 plus a count, followed by that many big-endian length bytes. parseFrom reads one item from
 * a buffer and reports how many bytes it used, and encode writes an item back in the same layout.
 */
package com.landicorp.comm.tlv;

public class TlvItem implements Cloneable {
    public short tag;
    public int length;
    public byte[] value;

    public TlvItem() {
        tag = 0;
        length = 0;
        value = null;
    }

    /**
     * b is the low byte and b2 the high byte, so fromBytes(0x00, 0x90) gives 0x9000.
     */
    public static short fromBytes(byte b, byte b2) {
        return (short) ((b & 0xff) | ((b2 << 8) & 0xff00));
    }

    public static byte highByte(short s) {
        return (byte) ((s>>8) & 0xff);
    }

    public static byte lowByte(short s) {
        return (byte) (s & 0xff);
    }

    /**
     * s1 fills the low 16 bits and s2 the high 16 bits.
     */
    public static int combineShorts(short s1, short s2) {
        return  (int) ((s1 & 0xffff) | ((s2 << 16) & 0xffff0000));
    }
    /**
     * For 0x82 0x10 0x00, the low 7 bits of the first byte say two length bytes follow, read
     * big-endian as 0x1000, that is 4096. Returns 0 for null or empty input, or when size is
     * smaller than the field.
     */
    public static int decodeLength(byte[] data, int offset, int size)
    {
        int length = 0;

        if ( data==null || size==0 ) return 0;

        do {
            byte b = data[offset];
            if ((b & 0x80) == 0) {
                length = b;
                break;
            }
            int ln = (0x7f & b) + 1;
            if (size < ln) {
                length = 0;
                break;
            }
            for (int i = ln; i-- > 1; ) {
                length += (int) ((data[i + offset] & 0xff) * Math.pow(0x100, ln - i - 1));
            }
        } while (false);
        return length;
    }

    /**
     * Counts the same bytes decodeLength reads, including the first one.
     */
    public static int lengthFieldSize(byte[] data, int offset, int size) {
        byte b = data[offset];
        if ((b&0x80) != 0) {
            return (b&0x7F) + 1;
        }
        return 1;
    }

    /**
     * Picks the shortest form: 4 gives {0x04}, and 4096 gives {0x82, 0x10, 0x00}.
     */
    public static byte[] encodeLength(int sz) {
        int bl = 0, lenBytes = 0;
        if (sz<0x80) {
            bl = 1;
        } else {
            int n = sz;
            do {
                lenBytes++;
                n /= 256;
            } while (n != 0);
            bl = 1 + lenBytes;
        }


        byte[] lenbytes = new byte[bl];
        if (bl>1) {
            int n = sz;
            lenbytes[0] = (byte) (0x80 | lenBytes);
            for ( int i=bl-1; i>0; i-- ) {
                lenbytes[i] = (byte) (n % 256);
                n /= 256;
            }
        } else {
            lenbytes[0] = (byte) sz;
        }
        byte[] comp_bytes = new byte[bl];
        System.arraycopy(lenbytes, 0, comp_bytes, 0, comp_bytes.length);

        return comp_bytes;
    }

    /**
     * Returns the bytes one item uses (tag, length field and value). Returns 0 if the buffer is
     * too short, the range is out of bounds or the length overruns it, and then tlv is left
     * unchanged. 0xDF 0x42 0x04 followed by four bytes gives tag 0xdf42 and length 4, and returns
     * 7.
     */
    public static int parseFrom(byte[] data, int offset, int size, TlvItem tlv) {

        if ( data==null || size==0 || tlv==null) return 0;
        if ( size<3 ) return 0;
        if ( offset<0 || offset>data.length-size ) return 0;

        int res=0;
        do  {
            int off=0;
            short tag = fromBytes(data[offset+1], data[offset]);
            off = offset + 2;
            int length = decodeLength(data, off, size-2);
            int fld_size = lengthFieldSize(data, off, size-2);
            off += fld_size;
            
            int remaining = size - (off - offset);
            if ( length < 0 || length > remaining ) {
                res = 0;
                break;
            }
            res = off - offset + length;

            tlv.tag = tag;
            tlv.length = length;
            tlv.value = new byte[length];
            System.arraycopy(data, off, tlv.value, 0, length);

        } while (false);
        return res;
    }

    /**
     * Assumes value holds exactly length bytes, since the buffer is sized from length but filled
     * from value.
     */
    byte[] encode() {
        byte[] lenbytes = encodeLength(this.length);
        byte[] res = new byte[2 + lenbytes.length + this.length];

        res[0] = highByte (tag);
        res[1] = lowByte(tag);

        System.arraycopy(lenbytes, 0, res, 2, lenbytes.length);
        System.arraycopy(this.value, 0, res, 2+lenbytes.length, this.value.length);
        
        return res;
    }

    /**
     * Copies the value so the item does not share the caller's array; a null value leaves
     * tlv.value as it was.
     */
    protected void populate(TlvItem tlv, short tag2, int length2, byte[] value2) {
        tlv.tag = tag2;
        tlv.length = length2;
        if (value2 != null) {
            tlv.value = new byte[value2.length];
            System.arraycopy(value2, 0, tlv.value, 0, value2.length);
        }
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // super.clone copies only the value reference; populate then gives the clone its own
        // array.
        TlvItem res = (TlvItem) super.clone();

        populate(res, tag, length, value);

        return res;
    }

    public TlvItem(short tag2, int length2, byte[] value2) {
        populate(this, tag2, length2, value2);
    }
}
