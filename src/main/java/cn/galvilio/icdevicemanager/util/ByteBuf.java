/*
 * A byte buffer with a single position, readPos, that both reads and writes advance, and a size
 * marking how many bytes hold data. wrap copies an existing array into a fixed buffer for reading,
 * while allocate makes an empty growable buffer for writing that toArray later copies out. Reads
 * past the end return 0 instead of throwing, and 16-bit values are read little-endian because no
 * method here sets bigEndian to true.
 */
package cn.galvilio.icdevicemanager.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ByteBuf
{
    private Integer capacity;
    private Integer readPos;
    private boolean growable;
    private boolean bigEndian;
    private Integer size;
    private byte[] buffer;

    public static ByteBuf wrap(byte[] sourceData) {
        ByteBuf result = new ByteBuf();
        result.initFromBytes(sourceData);
        return result;
    }

    public static ByteBuf allocate(Integer capacity) {
        ByteBuf result = new ByteBuf();
        result.initAllocated(capacity);
        return result;
    }

    private void initFromBytes(byte[] data) {
        reset();
        growable = false;
        // Size equals the copied length, so every wrapped byte is readable; the copy keeps later
        // changes to the caller's array out of the buffer.
        size = capacity = data.length;
        ByteArrayOutputStream output = new ByteArrayOutputStream(size);
        output.write(data, 0, data.length);
        buffer = output.toByteArray();
        try {
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void initAllocated(Integer capacity) {
        reset();
        growable = true;
        this.capacity = capacity;
        buffer = new byte[capacity];
    }

    private void reset() {
        capacity = 0;
        readPos = 0;
        growable = false;
        size = 0;
        bigEndian = false;
    }

    public void clear() {
        readPos = size = 0;
    }

    public byte[] toArray() {
        return copyRange(0, size);
    }

    public byte[] copyRange(int start, int length) {
        // Returns null, not a shorter array, when the range runs past size.
        if (start + length > size) return null;
        byte[] result = new byte[length];
        System.arraycopy(buffer, start, result, 0, length);
        return result;
    }

    public int readBytes(byte[] buf, Integer maxLen) {
        int dataLen = 0;

        dataLen = size - readPos;

        // Copies the smaller of the remaining bytes and maxLen: with size 10, readPos 7 and maxLen
        // 5 it copies 3.
        dataLen = (dataLen > maxLen) ? maxLen : dataLen;

        if (dataLen <= 0)
            return 0;

        for (int index = readPos; index < readPos+dataLen; index++)
        {
            buf[index-readPos] = this.buffer[index];
        }

        this.readPos =this.readPos +dataLen;
        return dataLen;

    }

    public int readUnsignedByte() {
        if (isExhausted()) {
            return 0;
        }
        byte result = this.buffer[this.readPos];
        this.readPos = this.readPos + 1;
        return result & 0xff;
    }

    public int readUnsignedShort() {
        if ((this.readPos + 2) > size) {
            return 0;
        }
        int result;
        int b0 = this.buffer[this.readPos] & 0xff;
        int b1 = this.buffer[this.readPos + 1] & 0xff;
        // The bytes 0D 18 first form 0x0D18, and the swap turns that into 0x180D, the
        // little-endian reading.
        result = (b0 << 8) | b1;
        if (!this.bigEndian) {
            result = DataUtil.swapBytes16(result);
        }

        this.readPos = this.readPos + 2;
        return result & 0xffff;
    }

    public void syncSize() {
        if (this.readPos > size) {
            size = this.readPos;
        }
    }

    public boolean grow(int n) {
        int newCapacity = capacity + n;
        // Capacity 16 growing by 128 gives (16 + 128) / 4 * 8 = 288.
        newCapacity = newCapacity / 4 * 8;
        byte[] tmp = new byte[newCapacity];
        System.arraycopy(this.buffer, 0, tmp, 0, this.size);
        capacity = newCapacity;
        buffer = tmp;
        return true;
    }

    public void skip(int n) {
        // No bounds check; skipping past size just makes later reads return 0, since isExhausted
        // then holds.
        this.readPos = this.readPos + n;
    }

    public int writeByte(byte b) {
        if (this.readPos + 1 >= capacity) {
            if (!this.growable || !grow(128)) {
                return 0;
            }
        }
        this.buffer[this.readPos] = b;
        this.readPos = this.readPos + 1;
        // Size grows only when the write position passes it, so writes inside existing data keep
        // the length.
        syncSize();
        return 1;
    }

    public int writeBytes(byte[] src) {
        int bytesCount = src.length;

        // An empty src also enters this branch: a fixed buffer returns 0 there, and a growable one
        // grows by 0 and copies nothing, so either way 0 is returned.
        if ((bytesCount <= 0) || (this.readPos + bytesCount >= capacity))
            if ((!this.growable) || (!grow(bytesCount)))
                return 0;
        int index;
        for (index = 0; index < bytesCount; index++)
        {
            buffer[(readPos + index)] = src[index];
        }

        this.readPos =this.readPos +bytesCount;
        syncSize();

        return bytesCount;
    }

    public boolean isExhausted() {
        return this.readPos >= size;
    }
}
