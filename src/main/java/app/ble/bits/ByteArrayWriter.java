/*
 * Writes bytes, little-endian shorts and bit fields into a byte array that the caller supplies,
 * using one cursor shared by every method. writeByte and writeShort move the cursor forward.
 * writeBits ORs bits into the current byte and moves forward only when asked, so several fields
 * can be packed into one byte. setByte writes at a given index and leaves the cursor where it is.
 */
package app.ble.bits;

/**
 * 向byte[] 中写入数据。支持byte,short,按bit写入，写入下一字节
 */
public class ByteArrayWriter {
    private byte[] buffer;
    private int position;

    public ByteArrayWriter(byte[] buffer) {
        this.buffer = buffer;
    }

    public void advance(int i) {
        position += i;
    }

    public boolean writeByte(byte b) {
        if (position >= buffer.length) {
            return false;
        }
        buffer[position++] = b;
        return true;
    }

    public boolean setByte(byte b, int i) {
        if (i >= buffer.length) {
            return false;
        }
        buffer[i] = b;
        return true;
    }


    public boolean writeBits(byte wrapPos, int offsetUnit8, boolean isNextByte) {
        if (position >= buffer.length) {
            return false;
        }
        // The shifted bits are ORed with the byte already there, so earlier bits stay set: an
        // existing 0x01 with wrapPos 3 and offset 2 becomes 0x0C | 0x01 = 0x0D.
        buffer[position] = (byte) (wrapPos << offsetUnit8 | buffer[position]);
        if (isNextByte) {
            advance(1);
        }
        return true;
    }

    public boolean writeShort(short value) {
        // Two free slots are needed: with a length of 4, a cursor at 3 fails because 3 + 1 >= 4.
        if (position + 1 >= buffer.length) {
            return false;
        }
        int index = position++;
        // The low byte goes first, so 0x1234 is written as 0x34 then 0x12.
        buffer[index] = (byte) (value & 0xff);
        index = position++;
        buffer[index] = (byte) ((value >> 8) & 0xff);
        return true;
    }

}
